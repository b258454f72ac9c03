/*
 * When the user cancels the resend progress dialog, this cancels the fragment's pending resend
 * request if one exists; owner.owner is that ValidateAccountFragment.
 */
package com.elririo.ui.container;

import android.content.DialogInterface;

class ResendCancelListener implements DialogInterface.OnCancelListener
{
    final ResendEmailClickListener owner;

    ResendCancelListener(ResendEmailClickListener owner)
    {
        this.owner = owner;
    }

    public void onCancel(DialogInterface dialogInterface)
    {
        if (owner.owner.pendingRequest != null)
            owner.owner.pendingRequest.cancel();
    }
}
