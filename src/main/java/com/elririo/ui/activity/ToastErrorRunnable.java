/*
 * Shows a short toast of the ticket id, a space, and the payload string.
 */
package com.elririo.ui.activity;

import android.widget.Toast;

import com.elririo.utils.ToastHelper;

class ToastErrorRunnable implements Runnable
{
    final ToastCallback parent;
    final Object message;
    
    ToastErrorRunnable(ToastCallback parent, Object message)
    {
        this.parent = parent;
        this.message = message;
    }
    
    @Override
    public void run()
    {
        // The payload must be a String or this cast throws.
        ToastHelper.showToast(parent.activity, parent.activity.getTicketId() + " " + (String)message, Toast.LENGTH_SHORT);
    }
}
