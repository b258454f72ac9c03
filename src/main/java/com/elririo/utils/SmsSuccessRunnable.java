/*
 * Opens the SMS app with a body built from the server reply, then reports success to listener. If
 * no app handles the intent, it shows a toast and reports an error with a null exception.
 */
package com.elririo.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.elririo.ui.StringResources;

class SmsSuccessRunnable implements Runnable {
    final SmsRequestCallback callback;
    final Object content;

    SmsSuccessRunnable(SmsRequestCallback smsRequestCallback, Object obj) {
        this.callback = smsRequestCallback;
        this.content = obj;
    }

    @Override
    public void run() {
        // The content must be a String, or the cast throws.
        String smsBody = this.callback.handler.buildSmsBody((String) this.content);
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("sms:"));
        intent.putExtra("sms_body", smsBody);
        try {
            ((Activity) this.callback.handler.context).startActivityForResult(intent, 3);
            if (this.callback.handler.listener != null) {
                this.callback.handler.listener.onSuccess(this.callback.handler.context, null);
            }
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles the sms: view intent, so the share counts as
            // failed.
            Toast.makeText(this.callback.handler.context, TextHelper.getAppString(StringResources.no_sms_support), Toast.LENGTH_SHORT).show();
            if (this.callback.handler.listener != null) {
                this.callback.handler.listener.onError(this.callback.handler.context, null);
            }
        }
    }
}
