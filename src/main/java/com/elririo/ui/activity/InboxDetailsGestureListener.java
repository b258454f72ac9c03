/*
 * Gesture listener for the details image area. A double tap or a confirmed single tap opens the
 * image viewer on the activity's swipe view.
 */
package com.elririo.ui.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

class InboxDetailsGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final InboxDetailsActivity activity;
    
    InboxDetailsGestureListener(InboxDetailsActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public boolean onDoubleTap(MotionEvent event)
    {
        // The open flag prevents a second viewer, but the tap is consumed either way.
        if (!activity.imageViewerOpen)
        {
            activity.openImageViewer(activity.imageSwipeView);
        }
        
        // event consumed
        return true;
    }
    
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event)
    {
        // A single tap counts only once it is clear no double tap follows.
        if (!activity.imageViewerOpen)
        {
            activity.openImageViewer(activity.imageSwipeView);
        }
        
        // event consumed
        return true;
    }
}
