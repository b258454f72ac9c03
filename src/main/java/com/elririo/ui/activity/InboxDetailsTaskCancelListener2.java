/*
 * Dialog cancel listener that cancels the request it was built with when its dialog is cancelled.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

import com.elririo.services.ServerUrlRequest;

class InboxDetailsTaskCancelListener2 implements DialogInterface.OnCancelListener
{
    final InboxDetailsActivity activity;
    final ServerUrlRequest task;
    
    InboxDetailsTaskCancelListener2(InboxDetailsActivity activity, ServerUrlRequest task)
    {
        this.activity = activity;
        this.task = task;
    }
    
    @Override
    public void onCancel(DialogInterface dialog)
    {
        // A null request is allowed, and then the cancel only closes the dialog.
        if (task != null)
        {
            task.cancel();
        }
    }
}
