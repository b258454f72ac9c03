/*
 * Runs on the UI thread after fetchIfOnline's request fails. It passes ToastHelper the handler's
 * label followed by the request URL, since there is no server reply.
 */
package com.elririo.utils;

import android.app.Activity;

import com.elririo.services.ServiceRequest;
import com.elririo.services.ServerUrlRequest;

class ToastErrorRunnable implements Runnable {
    final ToastRequestCallback callback;
    final ServiceRequest action;

    ToastErrorRunnable(ToastRequestCallback toastRequestCallback, ServiceRequest serviceRequest) {
        this.callback = toastRequestCallback;
        this.action = serviceRequest;
    }

    @Override
    public void run() {
        // The action must be a ServerUrlRequest for the cast and getUrl to work.
        ToastHelper.showToast((Activity) this.callback.handler.context, this.callback.handler.getLabel() + " " + ((ServerUrlRequest) this.action).getUrl(), 1);
        // Failure still reports onSuccess to listener, as the composer opened with the plain link.
        if (this.callback.handler.listener != null) {
            this.callback.handler.listener.onSuccess(this.callback.handler.context, null);
        }
    }
}
