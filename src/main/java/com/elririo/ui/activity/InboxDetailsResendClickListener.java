package com.elririo.ui.activity;

import android.view.View;

/**
 * Delete button: asks to confirm deleting the current message; nothing happens if no message is loaded.
 */
class InboxDetailsResendClickListener implements View.OnClickListener
{
    final InboxDetailsActivity activity;
    
    InboxDetailsResendClickListener(InboxDetailsActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
        if (activity.message != null)
        {
            activity.showDeleteDialog(activity.message);
        }
    }
}
