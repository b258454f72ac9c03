/*
 * Click handler that cancels any pending resend request and then closes the validation screen with
 * RESULT_CANCELED.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.view.View;

class ValidateCancelListener implements View.OnClickListener {

    ValidateCancelListener(ValidateAccountActivity validateAccountActivity) {
        activity = validateAccountActivity;
    }

    @Override
    public void onClick(View view) {
        // Clearing the field stops ResendCancelListener from cancelling the same request again.
        if (activity.pendingRequest != null) {
            activity.pendingRequest.cancel();
            activity.pendingRequest = null;
        }
        // The result is set before finish so that the caller receives it.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
    final ValidateAccountActivity activity;
}
