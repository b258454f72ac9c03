/*
 * Runs when the profile-update progress dialog is cancelled. It cancels the edit-account
 * activity's pending request and clears the field, and does nothing when no request is pending.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

class EditAccountCancelListener implements DialogInterface.OnCancelListener {

    final EditAccountSubmitClickListener listener;

    EditAccountCancelListener(EditAccountSubmitClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener.activity.pendingRequest != null) {
            listener.activity.pendingRequest.cancel();
            listener.activity.pendingRequest = null;
        }
    }
}
