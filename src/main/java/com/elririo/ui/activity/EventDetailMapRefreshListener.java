/*
 * Reacts to an event being selected by asking the map activity to open the maps app; the selected
 * event itself is not used.
 */
package com.elririo.ui.activity;

import com.elririo.model.Event;
import com.elririo.ui.container.EventSelectListener;

class EventDetailMapRefreshListener implements EventSelectListener {

    final EventDetailMapActivity activity;

    EventDetailMapRefreshListener(EventDetailMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEventSelected(Event event) {
        activity.openMapsApp();
    }
}
