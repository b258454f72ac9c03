/*
 * Dialog cancel listener that cancels the one request captured at construction.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

import com.elririo.services.ServerUrlRequest;

class InboxDetailsTaskCancelListener implements DialogInterface.OnCancelListener
{
    final InboxDetailsActivity activity;
    final ServerUrlRequest task;
    
    InboxDetailsTaskCancelListener(InboxDetailsActivity activity, ServerUrlRequest task)
    {
        this.activity = activity;
        this.task = task;
    }
    
    @Override
    public void onCancel(DialogInterface dialog)
    {
        // A null request is allowed, and then cancelling the dialog does nothing more.
        if (task != null)
        {
            task.cancel();
        }
    }
}
