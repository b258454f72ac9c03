/*
 * Click handler that shows a cancelable progress dialog and starts a fresh resend-confirmation
 * request whose callback is the validation activity. Cancelling the dialog cancels that request
 * through ResendCancelListener.
 */
package com.elririo.ui.activity;

import android.app.ProgressDialog;
import android.view.View;

import com.elririo.services.BaseHttpService;
import com.elririo.services.ServiceFactory;
import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;

class ResendEmailClickListener implements View.OnClickListener {


    ResendEmailClickListener(ValidateAccountActivity validateAccountActivity) {
        activity = validateAccountActivity;
    }

    @Override
    public void onClick(View view) {
        // The last two flags make the dialog indeterminate and cancelable.
        activity.progressDialog = ProgressDialog.show(activity, "", TextHelper.getAppString(StringResources.resending_validation_email), true, true);
        activity.progressDialog.setOnCancelListener(new ResendCancelListener(this));
        // Any earlier request is cancelled first, so only one request is pending at a time.
        if (activity.pendingRequest != null) {
            activity.pendingRequest.cancel();
            activity.pendingRequest = null;
        }
        activity.pendingRequest = ServiceFactory.getInstance().createResendConfirmation();
        ((BaseHttpService) activity.pendingRequest).setCallback(activity);
        // The callback is set before start, so the activity is registered before the request
        // begins.
        activity.pendingRequest.start();
    }

    final ValidateAccountActivity activity;
}
