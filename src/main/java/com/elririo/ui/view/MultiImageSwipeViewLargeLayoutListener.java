/*
 * A global-layout listener on the large swipe view's image container that only unregisters itself
 * the first time a layout completes.
 */
package com.elririo.ui.view;

import android.view.ViewTreeObserver;

class MultiImageSwipeViewLargeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final MultiImageSwipeViewLarge swipeView;

    MultiImageSwipeViewLargeLayoutListener(MultiImageSwipeViewLarge swipeView)
    {
        this.swipeView = swipeView;
    }
    
    @Override
    public void onGlobalLayout()
    {
        swipeView.imageContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
