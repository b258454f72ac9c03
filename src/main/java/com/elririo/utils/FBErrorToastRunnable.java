package com.elririo.utils;

import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.facebook.android.FacebookError;

import java.net.SocketTimeoutException;

import org.json.JSONObject;

/**
 * Called when a request fails.  Displays the problem in a toast.  If the error carries no
 * usable message, a generic network message is displayed.
 */
class FBErrorToastRunnable implements Runnable {
    final FBActionHelper helper;
    final Throwable error;

    FBErrorToastRunnable(FBActionHelper helper, Throwable error) {
        this.helper = helper;
        this.error = error;
    }

    @Override
    public void run() {
        // The helper's dismiss handling runs first, before any toast is chosen.
        this.helper.hideProgress();
        String message = null;

        // Check to see if we have an Alert-specified service error
        if (this.error instanceof AlertServerException) {
            // A server error's inner error message is preferred, then its "type" field.
            JSONObject innerError = ((AlertServerException) error).getJson().
                optJSONObject("inner_error");
            if (innerError != null) {
                // display the inner error if possible
                message = innerError.optString("message");
            }

            if (TextHelper.isBlank(message)) {
                message = ((AlertServerException) error).getJson().optString("type");
            }
        }

        // Without a server message, anything but a Facebook error is shown as a network failure
        if (TextHelper.isBlank(message) && !(this.error instanceof FacebookError)) {
            // A timeout gets its own message; any other error gets the generic network message.
            if (this.error instanceof SocketTimeoutException) {
                message = this.helper.activity.getString(StringResources.network_timeout);
            } else {
                message = this.helper.activity.getString(StringResources.general_network_error);
            }
        }

        // An empty message at this point means no toast is shown.
        if (TextHelper.isNotBlank(message)) {
            Toast.makeText(this.helper.activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
