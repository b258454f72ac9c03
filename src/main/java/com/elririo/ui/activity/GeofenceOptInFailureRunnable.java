/*
 * Runs on the UI thread after a failed opt-in request: it hides progress, marks the user's
 * geofence setting dirty, and still finishes the login flow.
 */
package com.elririo.ui.activity;

import com.elririo.utils.settings.AppStateManager;

class GeofenceOptInFailureRunnable implements Runnable {
    final GeofenceOptInCallback parent;

    GeofenceOptInFailureRunnable(GeofenceOptInCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.parent.parent.activity.hideProgress();
        AppStateManager.getInstance().getUserInfo().setGeofenceSettingDirty(true);
        this.parent.parent.parent.activity.finishLoginFlow();
    }
}
