/*
 * Refreshes the inbox only if it is idle, then clears the push service's inbox flag.
 */
package com.elririo.ui.activity;

import com.elririo.push.GCMIntentService;

class InboxRefreshRunnable implements Runnable
{
    final InboxActivity activity;
    
    InboxRefreshRunnable(InboxActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void run()
    {
        activity.refreshIfIdle();
        
        GCMIntentService.clearInboxFlag();
    }
}
