/*
 * Starts a resend of the validation email. It shows a cancelable progress dialog, replaces any
 * pending request with a new one from ServiceFactory, and sets the fragment as its callback, so
 * the result arrives in onSuccess or onFailure.
 */
package com.elririo.ui.container;

import android.app.ProgressDialog;
import android.view.View;

import com.elririo.services.BaseHttpService;
import com.elririo.services.ServiceFactory;
import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;

class ResendEmailClickListener implements View.OnClickListener
{
    final ValidateAccountFragment owner;

    ResendEmailClickListener(ValidateAccountFragment owner)
    {
        this.owner = owner;
    }

    public void onClick(View view)
    {
        owner.progressDialog = ProgressDialog.show(owner.getActivity(), "",
                TextHelper.getAppString(StringResources.resending_validation_email), true, true);

        owner.progressDialog.setOnCancelListener(new ResendCancelListener(this));

        // Cancelling first means two quick taps leave only the newer request running.
        if (owner.pendingRequest != null)
        {
            owner.pendingRequest.cancel();
            owner.pendingRequest = null;
        }

        owner.pendingRequest = ServiceFactory.getInstance().createResendConfirmation();
        ((BaseHttpService)owner.pendingRequest).setCallback(owner);
        owner.pendingRequest.start();
    }
}
