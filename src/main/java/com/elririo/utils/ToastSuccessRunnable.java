/*
 * Passes ToastHelper the handler's label and the server reply joined by a space, then reports
 * success to listener with null content. The reply must be a String for the cast.
 */
package com.elririo.utils;

import android.app.Activity;

class ToastSuccessRunnable implements Runnable {
    final ToastRequestCallback callback;
    final Object content;

    ToastSuccessRunnable(ToastRequestCallback toastRequestCallback, Object obj) {
        this.callback = toastRequestCallback;
        this.content = obj;
    }

    @Override
    public void run() {
        // 1 is the request code of the Twitter share.
        ToastHelper.showToast((Activity) this.callback.handler.context, this.callback.handler.getLabel() + " " + ((String) this.content), 1);
        if (this.callback.handler.listener != null) {
            this.callback.handler.listener.onSuccess(this.callback.handler.context, null);
        }
    }
}
