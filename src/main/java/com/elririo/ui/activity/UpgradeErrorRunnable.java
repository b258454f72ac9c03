/*
 * Reports a failed upgrade and closes the screen with RESULT_CANCELED. The toast text is chosen in
 * order: the server error's inner_error message, then its type, then a timeout or general network
 * text. A FacebookError with no server message shows no toast.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.elririo.utils.AlertServerException;
import com.elririo.utils.TextHelper;
import com.facebook.android.FacebookError;

import java.net.SocketTimeoutException;

import org.json.JSONObject;

class UpgradeErrorRunnable implements Runnable {


    UpgradeErrorRunnable(UpgradeSessionActivity upgradeSessionActivity, Throwable e) {
        activity = upgradeSessionActivity;
        error = e;
    }

    @Override
    public void run() {
        // The progress indicator is hidden first, whatever the error is.
        activity.hideProgress();
        String message = null;
        if (error instanceof AlertServerException) {
            JSONObject innerError = ((AlertServerException) error).getJson().optJSONObject("inner_error");
            if (innerError != null) {
                message = innerError.optString("message");
            }
            if (TextHelper.isBlank(message)) { //fallback
                message = ((AlertServerException) error).getJson().optString("type");
            }
        }
        // For example, a SocketTimeoutException gets the timeout text, while an IOException gets
        // the general network error.
        if (TextHelper.isBlank(message) && !(error instanceof FacebookError)) {
            if (error instanceof SocketTimeoutException) {
                message = TextHelper.getAppString(StringResources.network_timeout);
            } else {
                message = TextHelper.getAppString(StringResources.general_network_error);
            }
        }
        if (TextHelper.isNotBlank(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
        // RESULT_CANCELED is set even when the message came from the server, so the caller sees
        // every failure as a cancel.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
    final UpgradeSessionActivity activity;
    final Throwable error;
}
