/*
 * A runnable that starts LocationManager2 with the application context of the main activity it was
 * built with, never with the activity itself.
 */
package com.elririo.ui.activity;

import com.elririo.utils.LocationManager2;

/**
 * Starts the coarse location updates (LocationManager2) off the UI thread when the main screen
 * opens; a call while they already run only refreshes the context.
 */
class LocationStartTask implements Runnable {
    final AlertMainActivity activity;

    LocationStartTask(AlertMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LocationManager2.start(this.activity.getApplicationContext());
    }
}
