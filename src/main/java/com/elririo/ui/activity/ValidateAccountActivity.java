/*
 * Shows the user's email with a button to resend the confirmation and keeps the one outstanding
 * resend in pendingRequest. The service callbacks clear that field and post result runnables to
 * the UI thread; onDestroy cancels any request still outstanding.
 */
package com.elririo.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elririo.services.ResendConfirmation;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;

public class ValidateAccountActivity extends BaseAlertActivity implements ServiceCallback {
	ProgressDialog progressDialog;
	ResendConfirmation pendingRequest = null;

	/*
	 * (non-Javadoc)
	 * @see
	 * com.elririo.services.ServiceCallback#onFailure(com.elririo.services.
	 * ServiceRequest, java.lang.Exception)
	 */
	@Override
	public void onFailure(ServiceRequest request, Exception exception) {
		// Cleared first so onDestroy does not cancel a finished request; the UI work is posted
		// because the callback may arrive off the UI thread.
		pendingRequest = null;
		runOnUiThread(new ResendErrorRunnable(this, exception));		
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.elririo.services.ServiceCallback#onSuccess(com.elririo.services.
	 * ServiceRequest, java.lang.Object)
	 */
	@Override
	public void onSuccess(ServiceRequest request, Object object) {
		pendingRequest = null;
		runOnUiThread(new ResendSuccessRunnable(this));
	}

	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed finishes the activity.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		// The custom title must be requested before setContentView, and setFeatureInt then
		// installs the title bar layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(Layout2.validate_account);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);
		View titleBarView = findViewById(ViewIds.unify_title_bar);
		final TitleBar titleBar = new TitleBar(titleBarView);
		titleBar.setTitle(TextHelper.getAppString(StringResources.validate_account));
		titleBar.setHomeClickListener(new ValidateCancelListener(this));
		titleBar.addTitleButton(this, TextHelper.getAppString(StringResources.done), 0, new ValidateCloseListener(this), 1);
		final View resendButton = findViewById(ViewIds.resend_button);
		resendButton.setOnClickListener(new ResendEmailClickListener(this));
		final TextView emailView = (TextView)findViewById(ViewIds.email_text);
		if(emailView != null) {
			// Assumes user info is already present when this screen opens.
			emailView.setText(AppStateManager.getInstance().getUserInfo().getEmail());
		}
	}

	@Override
	public void onDestroy() {
		// Cancels a resend still in flight so its callback does not post work for a destroyed
		// activity.
		if(pendingRequest != null) {
			pendingRequest.cancel();
			pendingRequest = null;
		}
		super.onDestroy();
	}
}
