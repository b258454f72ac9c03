/*
 * Callback for a details-screen service request. Either outcome closes the progress dialog, then
 * posts an SMS launch to the UI thread: success passes the payload as text, failure passes the
 * request so its URL is used.
 */
package com.elririo.ui.activity;

import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceRequest;

class InboxDetailsCallback implements ServiceCallback
{
    final InboxDetailsActivity activity;
    
    InboxDetailsCallback(InboxDetailsActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onFailure(ServiceRequest result, Exception error)
    {
        if (activity.progressDialog != null)
        {
            activity.progressDialog.dismiss();
            // Nulling the field means a later handler sees no open dialog and won't dismiss it
            // twice.
            activity.progressDialog = null;
        }
        
        activity.runOnUiThread(new SmsLaunchFromResultRunnable(this, result));
    }
    
    @Override
    public void onSuccess(ServiceRequest result, Object payload)
    {
        if (activity.progressDialog != null)
        {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        
        // The payload is handed on unchanged and cast to String later.
        activity.runOnUiThread(new SmsLaunchRunnable(this, payload));
    }
}
