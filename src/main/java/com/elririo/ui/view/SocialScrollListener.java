/*
 * Scroll listener that tells its SocialPageView whether the list is at its top, and re-enables
 * pulling when a fling settles on the first item.
 */
package com.elririo.ui.view;

import android.widget.AbsListView;

class SocialScrollListener implements AbsListView.OnScrollListener {

    final SocialPageView owner;

    SocialScrollListener(SocialPageView owner) {
        this.owner = owner;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // if there is no child, we're at the top
        if ((view.getChildCount() == 0)
                || (firstVisibleItem == 0 && view.getChildAt(firstVisibleItem)
                .getTop() >= 0)) {
            owner.setAtTop(true);
        } else {
            owner.setAtTop(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // isDragging is set only by a fling, so only the idle state after a fling can call
        // setPullEnabled.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (owner.isDragging) {
                owner.isDragging = false;
                if (view.getFirstVisiblePosition() == 0) {
                    owner.setPullEnabled(true);
                }
            }
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            owner.isDragging = true;
        } else {
            owner.isDragging = false;
        }

    }

}
