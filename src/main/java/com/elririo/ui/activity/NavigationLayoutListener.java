/*
 * Lays out the navigation tabs once the container has been measured. Each tab view is added to the
 * container's first child, and unselected tabs are narrowed by the overlap. The summed width of
 * the tabs left of the selected one becomes scrollOffset, which is published to the activity as
 * its maximum horizontal scroll. A delayed ScrollToSelectedRunnable later reads scrollOffset and
 * container to scroll to that tab.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.elririo.ui.view.NavigationHorizontalScrollView;

public class NavigationLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    int scrollOffset;
    ViewGroup container;
    final AlertMainActivity activity;
    private View[] tabViews;
    private int tabOverlap;
    private int selectedIndex;

    public NavigationLayoutListener(AlertMainActivity activity, ViewGroup container, int index, View[] destinations, int overlap){
        this.activity = activity;
        this.container = container;
        this.selectedIndex = index;
        this.tabViews = destinations;
        this.tabOverlap = overlap;
    }

    @Override
    public void onGlobalLayout(){
        // Removing the listener first makes this a one-shot pass. Adding the tab views triggers
        // another layout, which would otherwise call this method again.
        container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        ViewGroup scroller = (ViewGroup)container.getChildAt(0);
        scroller.removeAllViews();

        int smallWidth = container.getMeasuredWidth();
        int largeWidth = smallWidth;
        int height = container.getMeasuredHeight();

        scrollOffset = 0;

        for (int i=0; i<tabViews.length; i++){

            int viewWidth = (i!= selectedIndex) ? smallWidth-tabOverlap : largeWidth;

            tabViews[i].setVisibility(View.VISIBLE);

            scroller.addView(tabViews[i], viewWidth, height);

            // When laying out left to right
            if (selectedIndex > i) {
                // Example: container width 400, overlap 40 and selected index 2. Tabs 0 and 1 are
                // 360 wide each, so the offset is 720, and the selected tab gets the full 400.
                scrollOffset += viewWidth;
            }
        }

        // scroll to the selected tab after a 100 ms delay
        container.getHandler().postDelayed(new ScrollToSelectedRunnable(this),100);


        // The container must be a NavigationHorizontalScrollView for the cast below. With an
        // offset of 720 its scroll threshold becomes 360.
        activity.maxScrollX = scrollOffset;

        ((NavigationHorizontalScrollView)container).setScrollThreshold(activity.maxScrollX/2);

    }
}
