/*
 * Positive-button listener for the delete confirmation dialog. It holds the message chosen at
 * creation.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

import com.elririo.model.Message;

class MessageDeleteConfirmListener implements DialogInterface.OnClickListener
{
    final InboxActivity activity;
    final Message message;
    
    MessageDeleteConfirmListener(InboxActivity activity, Message message)
    {
        this.activity = activity;
        this.message = message;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The dialog is closed before the delete starts.
        dialog.dismiss();
        activity.deleteMessage(message);
    }
}
