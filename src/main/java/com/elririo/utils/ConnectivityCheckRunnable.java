/*
 * Wraps NetworkConnectivityReceiver's static offline-indicator update for one activity, so that
 * the update can be passed wherever a Runnable is expected.
 */
package com.elririo.utils;

import android.app.Activity;

/** Runs NetworkConnectivityReceiver's indicator update for the given activity. */
class ConnectivityCheckRunnable implements Runnable {

    final NetworkConnectivityReceiver owner;
    final Activity activity;

    ConnectivityCheckRunnable(NetworkConnectivityReceiver owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        NetworkConnectivityReceiver.updateOfflineIndicator(this.activity);
    }
}
