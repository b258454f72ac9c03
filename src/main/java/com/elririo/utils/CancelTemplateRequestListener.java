/*
 * Cancels ShareHandler's in-flight template fetch when its loading dialog is cancelled.
 */
package com.elririo.utils;

import android.content.DialogInterface;

class CancelTemplateRequestListener implements DialogInterface.OnCancelListener {
    final ShareHandler handler;

    CancelTemplateRequestListener(ShareHandler shareHandler) {
        this.handler = shareHandler;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (this.handler.pendingRequest != null) {
            this.handler.pendingRequest.cancel();
            // Cleared so the handler no longer refers to the abandoned request.
            this.handler.pendingRequest = null;
        }
    }
}
