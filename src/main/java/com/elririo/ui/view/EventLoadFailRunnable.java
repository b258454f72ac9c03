/*
 * Posted by EventListView.onFailure to the UI thread: puts the loading-failed message in the event
 * list's empty view and stops the title bar spinner if present.
 */
package com.elririo.ui.view;

import com.elririo.ui.StringResources;
import com.elririo.utils.ViewUtils;

class EventLoadFailRunnable implements Runnable {
    final EventListView owner;

    EventLoadFailRunnable(EventListView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ViewUtils.setEmptyViewMessageRes(owner.listView,
                StringResources.loading_fail, false);
        if (owner.titleBar != null) {
            owner.titleBar.hideLoading();
        }
    }
}
