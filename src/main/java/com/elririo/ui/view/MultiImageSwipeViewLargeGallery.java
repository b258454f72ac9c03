/*
 * Gallery for the large swipe view that slows flings and lets the swipe view's gesture detector
 * see touches first.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.Gallery;

class MultiImageSwipeViewLargeGallery extends Gallery
{
    final MultiImageSwipeViewLarge swipeView;
    
    public MultiImageSwipeViewLargeGallery(MultiImageSwipeViewLarge swipeView, Context context)
    {
        super(context);
        this.swipeView = swipeView;
    }

    /**
     * Dividing by 3 turns a 900 px/s fling into 300 px/s, so the gallery moves fewer items;
     * vertical velocity passes through.
     */
    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
    {
        // Slow the horizontal fling down to a third.
        return super.onFling(event1, event2, velocityX / 3, velocityY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean retval = false;

        if (swipeView.gestureDetector != null)
        {
            retval = swipeView.gestureDetector.onTouchEvent(event);
        }

        // The gallery's own touch handling runs only when there is no detector or the detector did
        // not consume the event.
        if (!retval)
        {
            retval = super.onTouchEvent(event);
        }

        return retval;
    }
}
