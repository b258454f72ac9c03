package com.elririo.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elririo.model.Event;
import com.elririo.ui.activity.EventDetailsActivity;
import com.elririo.ui.container.EventViewHolder;
import com.elririo.utils.log.TrackingManager;

/**
 * This click listener opens the detail view for an event in the items list
 * when clicked
 *
 */
class EventItemClickListener implements android.widget.AdapterView.OnItemClickListener
{

    /**
     * Constructor
     *
     * @param eventlistview2 This value is the event list to attach the listener to
     */
    EventItemClickListener(EventListView2 eventlistview2)
    {
        // Supplies the context used to start the details activity.
        owner = eventlistview2;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        // Each row view's tag must be an EventViewHolder, or this cast fails.
        Event event = ((EventViewHolder)view.getTag()).event;
        TrackingManager.trackEvent(event);
        Intent intent = new Intent(owner.getContext(), EventDetailsActivity.class);
        // Event must be serializable or parcelable to be placed in the Intent.
        intent.putExtra("event", event);
        owner.getContext().startActivity(intent);
    }

    final EventListView2 owner;
}
