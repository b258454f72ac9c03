/*
 * Cancel listener for the details progress dialog that stops the running details request.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

class InboxDetailsCancelListener implements DialogInterface.OnCancelListener
{
    final InboxDetailsActivity activity;
    
    InboxDetailsCancelListener(InboxDetailsActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onCancel(DialogInterface dialog)
    {
        if (activity.detailsService != null)
        {
            activity.detailsService.cancel();
            // Cleared after cancelling so other code sees that no request is running.
            activity.detailsService = null;
        }
    }
}
