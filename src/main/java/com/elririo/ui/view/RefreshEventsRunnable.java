/*
 * Posted by EventListView.onResult to the UI thread: keeps only the groups starting after the
 * current time in the default zone and swaps them into the adapter, leaving the empty-view text
 * and spinner unchanged.
 */
package com.elririo.ui.view;

import com.elririo.model.EventGroup;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

class RefreshEventsRunnable implements Runnable {
    final EventListView owner;

    final Object result;

    RefreshEventsRunnable(EventListView owner, Object result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        owner.adapter.setItems(owner.filterUpcomingEvents(
                Calendar.getInstance(TimeZone.getDefault()),
                (List<EventGroup>) result));
        owner.adapter.notifyDataSetChanged();
    }
}
