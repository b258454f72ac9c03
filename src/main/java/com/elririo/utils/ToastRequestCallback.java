/*
 * Receives the outcome of fetchIfOnline's URL request. On success it passes the server reply, and
 * on failure the request itself, to a runnable posted with runOnUiThread.
 */
package com.elririo.utils;

import android.app.Activity;

import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceRequest;

/**
 * Dismisses the shared dialog on either outcome, then opens the tweet composer on the UI
 * thread.
 */
class ToastRequestCallback implements ServiceCallback {
    final ShareHandler handler;

    ToastRequestCallback(ShareHandler shareHandler) {
        this.handler = shareHandler;
    }

    @Override
    public void onSuccess(ServiceRequest action, Object content) {
        // Cleared here, before posting, so the dialog is gone whatever the outcome and the field
        // reads null afterwards.
        if (this.handler.progressDialog != null) {
            this.handler.progressDialog.dismiss();
            this.handler.progressDialog = null;
        }
        ((Activity) this.handler.context).runOnUiThread(new ToastSuccessRunnable(this, content));
    }

    @Override
    public void onFailure(ServiceRequest action, Exception exception) {
        if (this.handler.progressDialog != null) {
            this.handler.progressDialog.dismiss();
            this.handler.progressDialog = null;
        }
        ((Activity) this.handler.context).runOnUiThread(new ToastErrorRunnable(this, action));
    }
}
