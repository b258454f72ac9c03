/*
 * Reacts to cancelling the catalog progress dialog by cancelling the request that the click
 * listener's owner keeps pending. It then nulls that request, so a repeated cancel, or a cancel
 * with nothing pending, does nothing.
 */
package com.elririo.ui.view;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener
{
    final CatalogItemClickListener owner;
    
    ProgressCancelListener(CatalogItemClickListener listener)
    {
        owner = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        if (owner.owner.pendingRequest != null)
        {
            owner.owner.pendingRequest.cancel();
            owner.owner.pendingRequest = null;
        }
    }
}
