package com.elririo.ui.activity;

import android.view.View;

/**
 * Sends the current message again; nothing happens if no message is loaded.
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
            activity.sendMessage(activity.message);
        }
    }
}
