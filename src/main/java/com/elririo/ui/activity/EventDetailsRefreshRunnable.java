/*
 * When run, puts the event details screen into its load-error state by calling showLoadError.
 */
package com.elririo.ui.activity;

class EventDetailsRefreshRunnable implements Runnable {

    final EventDetailsActivity activity;

    EventDetailsRefreshRunnable(EventDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showLoadError();
    }
}
