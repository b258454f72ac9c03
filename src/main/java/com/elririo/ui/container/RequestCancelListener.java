/*
 * Cancels the SMS link request when its loading dialog is cancelled. It holds the request itself
 * because DeliveryMethodFragment keeps that request only in a local variable.
 */
package com.elririo.ui.container;

import android.content.DialogInterface;

import com.elririo.services.ServerUrlRequest;

class RequestCancelListener implements DialogInterface.OnCancelListener {

    final DeliveryMethodFragment fragment;
    final ServerUrlRequest request;

    RequestCancelListener(DeliveryMethodFragment fragment, ServerUrlRequest request) {
        this.fragment = fragment;
        this.request = request;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (request != null) {
            request.cancel();
        }
    }
}
