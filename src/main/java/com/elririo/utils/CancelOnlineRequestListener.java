/*
 * Dialog cancel listener for ShareHandler.fetchIfOnline that cancels the server URL request behind
 * the loading dialog, so backing out of the dialog stops the fetch; a null request is skipped.
 */
package com.elririo.utils;

import android.content.DialogInterface;

import com.elririo.services.ServerUrlRequest;

class CancelOnlineRequestListener implements DialogInterface.OnCancelListener {
    final ShareHandler handler;
    final ServerUrlRequest request;

    CancelOnlineRequestListener(ShareHandler shareHandler, ServerUrlRequest urlRequest) {
        this.handler = shareHandler;
        this.request = urlRequest;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (this.request != null) {
            this.request.cancel();
        }
    }
}
