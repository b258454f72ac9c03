/*
 * Submits the edit-account form. It replaces any pending profile-update request with a new one and
 * lets the activity fill and validate it. If the form is valid, it shows a cancellable progress
 * dialog and starts the request with the activity as callback. If validation fails, the request is
 * dropped and a short toast reports the error.
 */
package com.elririo.ui.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.elririo.services.ProfileUpdateRequest;
import com.elririo.services.ServiceFactory;
import com.elririo.ui.StringResources;

class EditAccountSubmitClickListener implements View.OnClickListener {

    final EditAccountActivity activity;

    EditAccountSubmitClickListener(EditAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only one request is kept pending, so an older one is cancelled before a new one is
        // built.
        if (activity.pendingRequest != null) {
            activity.pendingRequest.cancel();
            activity.pendingRequest = null;
        }
        ProfileUpdateRequest request = ServiceFactory.getInstance().createProfileUpdateRequest();
        activity.pendingRequest = request;
        boolean valid = activity.collectFormData(request);
        if (valid) {
            if (activity.progressDialog != null) {
                if (!activity.progressDialog.isShowing()) {
                    activity.progressDialog.show();
                }
            } else {
                // The dialog is created once and then reused. It is indeterminate and cancelable,
                // and cancelling it cancels the pending request through EditAccountCancelListener.
                activity.progressDialog = ProgressDialog
                        .show(activity,
                                "",
                                activity.getString(StringResources.loading),
                                true,
                                true, new EditAccountCancelListener(this));
            }
            // The callback is attached before start, so the activity is registered to receive the
            // outcome.
            activity.pendingRequest.setCallback(activity);
            activity.pendingRequest.start();
        } else {
            // The request that failed validation is never started, so it is only dropped, not
            // cancelled.
            activity.pendingRequest = null;
            Toast.makeText(activity,
                    StringResources.form_validation_error,
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
