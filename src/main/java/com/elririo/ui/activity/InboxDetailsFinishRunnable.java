/*
 * Closes the details screen with a scale exit animation.
 */
package com.elririo.ui.activity;

import com.elririo.ui.AnimationResources;

class InboxDetailsFinishRunnable implements Runnable
{
    final InboxDetailsActivity activity;
    
    InboxDetailsFinishRunnable(InboxDetailsActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void run()
    {
        activity.finish();
        // Must follow finish to take effect, and an enter animation of 0 means none.
        activity.overridePendingTransition(0, AnimationResources.activity_scale_left_top_exit);
    }
}
