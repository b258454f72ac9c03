/*
 * Reports a successful resend: closes the progress dialog, shows a long confirmation toast and
 * sets RESULT_OK on the validation activity without finishing it.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;

class ResendSuccessRunnable implements Runnable {


    ResendSuccessRunnable(ValidateAccountActivity validateAccountActivity) {
        activity = validateAccountActivity;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        Toast.makeText(activity, TextHelper.getAppString(StringResources.validation_email_resent), Toast.LENGTH_LONG).show();
        // The result reaches the caller only once the activity finishes, so the user stays on this
        // screen until then.
        activity.setResult(Activity.RESULT_OK);
    }

    final ValidateAccountActivity activity;
}
