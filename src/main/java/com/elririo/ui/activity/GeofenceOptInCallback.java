/*
 * Receives the result of the geofence opt-in setting request and posts the matching success or
 * failure runnable to the login activity's UI thread.
 */
package com.elririo.ui.activity;

import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceRequest;

class GeofenceOptInCallback implements ServiceCallback {
    final LoginGeofenceOptInRunnable parent;

    GeofenceOptInCallback(LoginGeofenceOptInRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(ServiceRequest request, Object response) {
        // Reaches the login activity through LoginGeofenceOptInRunnable and then its
        // LoginGeofenceDialogRunnable.
        this.parent.parent.activity.runOnUiThread(new GeofenceOptInSuccessRunnable(this));
    }

    @Override
    public void onFailure(ServiceRequest request, Exception error) {
        this.parent.parent.activity.runOnUiThread(new GeofenceOptInFailureRunnable(this));
    }
}
