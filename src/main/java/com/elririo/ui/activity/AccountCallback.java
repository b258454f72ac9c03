/*
 * Service callback for AccountActivity. On success it posts a ChildTabRefreshRunnable to the
 * activity, and the payload is ignored.
 */
package com.elririo.ui.activity;

import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceRequest;

class AccountCallback implements ServiceCallback
{
    final AccountActivity activity;
    
    AccountCallback(AccountActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onFailure(ServiceRequest result, Exception error)
    {
        
    }
    
    @Override
    public void onSuccess(ServiceRequest result, Object payload)
    {
        // runOnUiThread runs the task at once when already on the UI thread, and otherwise queues
        // it there.
        activity.runOnUiThread(new ChildTabRefreshRunnable(this));
    }
}
