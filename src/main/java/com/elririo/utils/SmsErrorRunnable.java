/*
 * Handles a failed SMS text request on the UI thread. It opens the SMS app with a body built from
 * the request URL, since no server reply exists, then reports success. If no app handles the
 * intent, it shows a toast and reports an error with a null exception.
 */
package com.elririo.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.elririo.services.ServiceRequest;
import com.elririo.services.ServerUrlRequest;
import com.elririo.ui.StringResources;

class SmsErrorRunnable implements Runnable {
    final SmsRequestCallback callback;
    final ServiceRequest action;

    SmsErrorRunnable(SmsRequestCallback smsRequestCallback, ServiceRequest serviceRequest) {
        this.callback = smsRequestCallback;
        this.action = serviceRequest;
    }

    @Override
    public void run() {
        // The action must be a ServerUrlRequest; its URL is the share path set by fetchWithDialog.
        String smsBody = this.callback.handler.buildSmsBody(((ServerUrlRequest) this.action).getUrl());
        // The sms: URI names no recipient, so only the body is prefilled through the sms_body
        // extra.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("sms:"));
        intent.putExtra("sms_body", smsBody);
        try {
            ((Activity) this.callback.handler.context).startActivityForResult(intent, 3);
            if (this.callback.handler.listener != null) {
                this.callback.handler.listener.onSuccess(this.callback.handler.context, null);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.callback.handler.context, TextHelper.getAppString(StringResources.no_sms_support), Toast.LENGTH_SHORT).show();
            if (this.callback.handler.listener != null) {
                this.callback.handler.listener.onError(this.callback.handler.context, null);
            }
        }
    }
}
