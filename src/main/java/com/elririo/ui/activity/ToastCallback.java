/*
 * Service callback on the details screen. Either outcome closes the progress dialog, then posts a
 * toast to the UI thread: success shows the payload text, failure shows the request URL.
 */
package com.elririo.ui.activity;

import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceRequest;

class ToastCallback implements ServiceCallback
{
    final InboxDetailsActivity activity;
    
    ToastCallback(InboxDetailsActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onFailure(ServiceRequest result, Exception error)
    {
        // Nulling the field keeps a later handler from dismissing it again.
        if (activity.progressDialog != null)
        {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        
        activity.runOnUiThread(new ToastResultRunnable(this, result));
    }
    
    @Override
    public void onSuccess(ServiceRequest result, Object payload)
    {
        if (activity.progressDialog != null)
        {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        
        // The success payload is shown as the toast text.
        activity.runOnUiThread(new ToastErrorRunnable(this, payload));
    }
}
