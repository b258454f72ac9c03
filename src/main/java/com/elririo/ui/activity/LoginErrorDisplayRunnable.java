/*
 * Turns a login failure into a toast on the UI thread, after hiding progress and restoring the
 * login options.
 */
package com.elririo.ui.activity;

import android.widget.Toast;

import com.elririo.services.CertificatePinningException;
import com.elririo.ui.StringResources;
import com.elririo.utils.AlertServerException;
import com.elririo.utils.TextHelper;
import com.facebook.android.FacebookError;

import java.net.SocketTimeoutException;

import org.json.JSONObject;

class LoginErrorDisplayRunnable implements Runnable {
    final LoginActivity activity;
    final Throwable error;

    LoginErrorDisplayRunnable(LoginActivity activity, Throwable th) {
        this.activity = activity;
        this.error = th;
    }

    @Override
    public void run() {
        this.activity.hideProgress();
        this.activity.loginFlow.showLoginOptions();
        String errorMessage = null;
        // For a server error, prefers inner_error.message from its JSON and falls back to the
        // top-level type; for example, with no inner_error and type "expired" the toast shows
        // "expired".
        if (this.error instanceof AlertServerException) {
            JSONObject errorObj = ((AlertServerException) this.error).getJson().optJSONObject("inner_error");
            if (errorObj != null) {
                errorMessage = errorObj.optString("message");
            }
            if (TextHelper.isBlank(errorMessage)) {
                errorMessage = ((AlertServerException) this.error).getJson().optString("type");
            }
        }
        // Generic text is chosen only when no server text was found and the error is not a
        // FacebookError; such a FacebookError shows no toast at all.
        if (!(!TextHelper.isBlank(errorMessage) || (this.error instanceof FacebookError))) {
            if (this.error instanceof SocketTimeoutException) {
                errorMessage = TextHelper.getAppString(StringResources.network_timeout);
            } else if ((this.error instanceof CertificatePinningException) || (this.error.getCause() != null && (this.error.getCause() instanceof CertificatePinningException))) {
                errorMessage = TextHelper.getAppString(StringResources.invalid_certificate_msg);
            } else {
                errorMessage = TextHelper.getAppString(StringResources.general_network_error);
            }
        }
        // Skipping blank text keeps an empty toast from appearing.
        if (TextHelper.isNotBlank(errorMessage)) {
            Toast.makeText(this.activity, errorMessage, Toast.LENGTH_LONG).show();
        }
    }
}
