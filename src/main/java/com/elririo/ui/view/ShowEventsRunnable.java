/*
 * Posted by EventListView.onSuccess to the UI thread. It keeps only the groups starting after now
 * in the default time zone and loads them into the adapter. It then switches the empty-view text
 * from loading to no events and stops the title bar spinner.
 */
package com.elririo.ui.view;

import com.elririo.model.EventGroup;
import com.elririo.ui.StringResources;
import com.elririo.utils.ViewUtils;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

class ShowEventsRunnable implements Runnable {
    final EventListView owner;

    final Object result;

    ShowEventsRunnable(EventListView owner, Object result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        owner.adapter.setItems(owner.filterUpcomingEvents(
                Calendar.getInstance(TimeZone.getDefault()),
                (List<EventGroup>) result));
        // The message is set before notifyDataSetChanged, so when no upcoming groups remain the
        // empty view already reads no events.
        ViewUtils.setEmptyViewMessageRes(owner.listView,
                StringResources.no_event, false);
        owner.adapter.notifyDataSetChanged();
        if (owner.titleBar != null) {
            owner.titleBar.hideLoading();
        }
    }
}
