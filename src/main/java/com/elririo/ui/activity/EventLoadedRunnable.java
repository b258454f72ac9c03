/*
 * Delivers a loaded event to the details screen. A non-null result is stored as the activity's
 * event, then the content is shown and the views are filled; a null result shows the load error
 * instead.
 */
package com.elririo.ui.activity;

import com.elririo.model.Event;

class EventLoadedRunnable implements Runnable {

    final EventDetailsActivity activity;
    final Object event;

    EventLoadedRunnable(EventDetailsActivity activity, Object event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        if (event != null) {
            activity.event = (Event) event;
            activity.showContent();
            activity.populateViews();
        } else {
            activity.showLoadError();
        }
    }
}
