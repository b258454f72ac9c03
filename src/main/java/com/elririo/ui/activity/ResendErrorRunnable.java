/*
 * Reports a failed resend: closes the progress dialog if it is still open, then shows the
 * exception's message as a long toast.
 */
package com.elririo.ui.activity;

import android.widget.Toast;

class ResendErrorRunnable implements Runnable {


    ResendErrorRunnable(ValidateAccountActivity validateAccountActivity, Exception e) {
        activity = validateAccountActivity;
        error = e;
    }

    @Override
    public void run() {
        // Clearing the field leaves no dialog for a later success or error handler to close.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
    }
    final ValidateAccountActivity activity;
    final Exception error;
}
