package com.elririo.utils;

import java.util.TimerTask;

class IdleCheckTask extends TimerTask {

    final LocationManager2 owner;

    IdleCheckTask(LocationManager2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        // Both times are in milliseconds. 300000 ms is the five-minute idle limit checked below.
        long timeSinceLastUpdate = System.currentTimeMillis() - this.owner.lastUpdateTime;

        // stop location after the app has been sitting idle for 5 mins
        if (timeSinceLastUpdate >= 300000) {

            LocationManager2.getInstance().stopLocationUpdates();
            // Cleared once updates stop. Otherwise the task schedules the next check each run.
            owner.timerTask = null;

        } else { // schedule the next timeout

            this.owner.scheduleTimeout();
        }
    }
}
