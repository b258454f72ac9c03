/*
 * Runs once after the swipe view's gallery is first laid out: it unregisters itself, then sets the
 * gallery's fading edge length from the swipe view.
 */
package com.elririo.ui.view;

import android.view.ViewTreeObserver;

class MultiImageSwipeViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final MultiImageSwipeView swipeView;

    MultiImageSwipeViewLayoutListener(MultiImageSwipeView swipeView)
    {
        this.swipeView = swipeView;
    }
    
    @Override
    public void onGlobalLayout()
    {
        // Removing itself first means later layout passes do not set the fading edge again.
        swipeView.imageGallery.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        swipeView.imageGallery.setFadingEdgeLength(swipeView.getFadingEdgeWidth());
    }
}
