/*
 * A Runnable that shows a short toast with the session_expired_msg string resource in the
 * application context. It holds the SessionRetryRequest it was built with.
 */
package com.elririo.services;

import android.widget.Toast;

import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

class SessionExpiredToast implements Runnable
{
    final SessionRetryRequest owner;
    
    SessionExpiredToast(SessionRetryRequest sessionretryrequest)
    {
        this.owner = sessionretryrequest;
    }
    
    @Override
    public void run()
    {
        Toast.makeText(AppStateManager.getInstance().getApplicationContext(), TextHelper.getStringResourceByName("session_expired_msg"), Toast.LENGTH_SHORT).show();
    }
}
