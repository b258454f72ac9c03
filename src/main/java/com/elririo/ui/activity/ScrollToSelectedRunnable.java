/*
 * Delayed scroll step posted by NavigationLayoutListener. When it runs, it reads the listener's
 * current scrollOffset and smoothly scrolls the tab container there, but only if the activity has
 * swiping enabled.
 */
package com.elririo.ui.activity;

import com.elririo.ui.view.NavigationHorizontalScrollView;

class ScrollToSelectedRunnable implements Runnable {
    final NavigationLayoutListener owner;

    ScrollToSelectedRunnable(NavigationLayoutListener nav){
        owner = nav;
    }

    @Override
    public void run() {
        if (owner.activity.isSwipeEnabled()) {
            ((NavigationHorizontalScrollView) owner.container).smoothScrollTo(owner.scrollOffset,0);
        }
    }
}
