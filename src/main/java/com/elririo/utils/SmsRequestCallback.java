/*
 * Receives the result of fetchWithDialog's URL request. It dismisses and clears the shared
 * progress dialog, then hands the SMS launch to a runnable posted on the UI thread.
 */
package com.elririo.utils;

import android.app.Activity;

import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceRequest;

class SmsRequestCallback implements ServiceCallback {
    final ShareHandler handler;

    SmsRequestCallback(ShareHandler shareHandler) {
        this.handler = shareHandler;
    }

    @Override
    public void onSuccess(ServiceRequest action, Object content) {
        // Nulling the field lets the null checks in other callbacks see that no dialog is showing.
        if (this.handler.progressDialog != null) {
            this.handler.progressDialog.dismiss();
            this.handler.progressDialog = null;
        }
        ((Activity) this.handler.context).runOnUiThread(new SmsSuccessRunnable(this, content));
    }

    @Override
    public void onFailure(ServiceRequest action, Exception exception) {
        if (this.handler.progressDialog != null) {
            this.handler.progressDialog.dismiss();
            this.handler.progressDialog = null;
        }
        ((Activity) this.handler.context).runOnUiThread(new SmsErrorRunnable(this, action));
    }
}
