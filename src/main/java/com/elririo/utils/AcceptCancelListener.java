package com.elririo.utils;

import android.content.DialogInterface;

/** Cancels the currently running accept request when the dialog is cancelled */
class AcceptCancelListener implements DialogInterface.OnCancelListener {
    final MessageActionHandler owner;
    
    AcceptCancelListener(MessageActionHandler owner) {
        this.owner = owner;
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling drops the request, but the success and error runnables still run if a
        // callback is already queued.
        if (owner.pendingRequest != null) {
            owner.pendingRequest.cancel();
            owner.pendingRequest = null;
        }
    }
}
