/*
 * Scroll listener installed by AutoRefreshListView that schedules a refresh each time scrolling
 * comes to rest; scroll positions reported during scrolling are ignored.
 */
package com.elririo.ui.container;

import android.widget.AbsListView;

class ScrollIdleListener implements AbsListView.OnScrollListener
{
    final AutoRefreshListView list;

    ScrollIdleListener(AutoRefreshListView list)
    {
        this.list = list;
    }

    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            list.scheduleRefresh();
    }
}
