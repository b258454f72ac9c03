/*
 * Runs on the UI thread after the opt-in setting was saved: it hides progress and finishes the
 * login flow.
 */
package com.elririo.ui.activity;

class GeofenceOptInSuccessRunnable implements Runnable {
    final GeofenceOptInCallback parent;

    GeofenceOptInSuccessRunnable(GeofenceOptInCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.parent.parent.activity.hideProgress();
        this.parent.parent.parent.activity.finishLoginFlow();
    }
}
