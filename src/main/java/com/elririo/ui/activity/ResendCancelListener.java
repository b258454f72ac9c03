/*
 * When the resend progress dialog is cancelled, cancels the validation email request still pending
 * on the activity.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

class ResendCancelListener implements DialogInterface.OnCancelListener {
    ResendCancelListener(ResendEmailClickListener resendEmailClickListener) {
        owner = resendEmailClickListener;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (owner.activity.pendingRequest != null) {
            owner.activity.pendingRequest.cancel();
        }
    }

    final ResendEmailClickListener owner;
}
