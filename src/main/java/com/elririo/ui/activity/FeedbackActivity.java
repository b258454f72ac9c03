/*
 * Lets the user pick a feedback type and write a message, then sends both through a
 * FeedbackRequest when the title bar's send button is pressed. onClick checks the network and the
 * message, shows a cancelable progress dialog and keeps the request in pendingRequest. onSuccess
 * and onFailure clear the request, dismiss the dialog and post a toast on the UI thread. onStop
 * cancels a send that is still running. onCreate requests the custom title feature before
 * setContentView, as Android requires.
 */
package com.elririo.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.elririo.model.FeedbackType;
import com.elririo.services.BaseHttpService;
import com.elririo.services.FeedbackRequest;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.AnimationResources;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.ToolbarItem;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseAlertActivity implements View.OnClickListener, ServiceCallback {

    private Spinner typeSpinner;
    private EditText messageField;
    private ProgressDialog progressDialog;
    private TitleBar titleBar;
    /**
     * Package-visible; holds the send in flight, or null when none is running.
     */
    FeedbackRequest pendingRequest;

    /**
     * Flags an empty field by shaking the view and moving focus to it.
     */
    private void shakeAndFocus(View view) {
        Animation shakeAnim = AnimationUtils.loadAnimation(this, AnimationResources.shake);
        view.startAnimation(shakeAnim);
        view.requestFocus();
    }

    private void populateTypes(Spinner spinner) {
        ArrayAdapter<FeedbackType> adapter = new FeedbackTypeAdapter(this, this, Layout2.simple_spinner_item,
                getFeedbackTypes());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    private FeedbackType[] getFeedbackTypes() {
        // Copies the user's feedback types from AppStateManager's user info into an array for the
        // adapter; their order sets the spinner order.
        List<FeedbackType> types = new ArrayList<FeedbackType>(
                AppStateManager.getInstance().getUserInfo().getFeedbackTypes());
        return types.toArray(new FeedbackType[types.size()]);
    }

    private void setupTitleBar() {
        View titleBarView = findViewById(ViewIds.unify_title_bar);
        titleBar = new TitleBar(titleBarView);
        titleBar.setTitle(getString(StringResources.contact_us));
        titleBar.setHomeClickListener(new FeedbackCloseClickListener(this));
        // The send button uses this activity as its click listener, so tapping it runs onClick.
        titleBar.addTitleButton(this, getResources().getString(StringResources.send), ToolbarItem.defaultValue, this,
                1);
    }

    @Override
    public void onFailure(final ServiceRequest request, Exception e) {
        pendingRequest = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // The toast goes through runOnUiThread so it appears on the UI thread whichever thread
        // delivers the callback.
        runOnUiThread(new FeedbackFailToastRunnable(this));
    }

    @Override
    public void onSuccess(ServiceRequest request, Object response) {
        pendingRequest = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        runOnUiThread(new FeedbackSuccessToastRunnable(this));
        // Success closes the screen; overridePendingTransition runs after finish so the zoom exit
        // animation applies to this close.
        finish();
        overridePendingTransition(0, AnimationResources.zoom_exit);
    }

    @Override
    public void onClick(View v) {
        // Without a network nothing is sent and no dialog opens.
        if (!AppStateManager.getInstance().isNetworkAvailable()) {
            Toast.makeText(this, StringResources.general_network_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // The message is trimmed first, so a message of only whitespace counts as blank and is
        // rejected.
        String message = messageField.getText().toString().trim();
        if (TextHelper.isBlank(message)) {
            shakeAndFocus(messageField);
        } else {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != inputManager) {
                inputManager.hideSoftInputFromWindow(messageField.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // The dialog is indeterminate and cancelable; FeedbackCancelListener handles the
            // cancel.
            progressDialog = ProgressDialog.show(this, "", getResources().getString(StringResources.please_wait), true,
                    true);
            progressDialog.setOnCancelListener(new FeedbackCancelListener(this));
            pendingRequest = ServiceFactory.getInstance().createFeedbackRequest();
            // The spinner's current item is sent as the type; with an empty type list it is null.
            pendingRequest.setFeedbackType((FeedbackType) typeSpinner.getSelectedItem());
            pendingRequest.setMessage(message);
            ((BaseHttpService) pendingRequest).setCallback(this);
            pendingRequest.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature is requested before setContentView, and the title layout is set
        // after it.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(Layout2.feedback);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);
        setupTitleBar();
        typeSpinner = (Spinner) findViewById(ViewIds.feedback_type);
        populateTypes(typeSpinner);
        messageField = (EditText) findViewById(ViewIds.message);
    }

    @Override
    protected void onStop() {
        // A send still running when the screen stops is cancelled and dropped; nothing restarts it
        // later.
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
        super.onStop();
    }

}
