/*
 * Shows a short toast of the ticket id, a space, and a failed request's URL.
 */
package com.elririo.ui.activity;

import android.widget.Toast;

import com.elririo.services.ServerUrlRequest;
import com.elririo.services.ServiceRequest;
import com.elririo.utils.ToastHelper;

class ToastResultRunnable implements Runnable
{
    final ToastCallback parent;
    final ServiceRequest result;
    
    ToastResultRunnable(ToastCallback parent, ServiceRequest result)
    {
        this.parent = parent;
        this.result = result;
    }
    
    @Override
    public void run()
    {
        // result must be a ServerUrlRequest here or the cast throws.
        ToastHelper.showToast(parent.activity, parent.activity.getTicketId() + " " + ((ServerUrlRequest)result).getUrl(), Toast.LENGTH_SHORT);
    }
}
