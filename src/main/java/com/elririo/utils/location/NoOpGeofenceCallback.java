package com.elririo.utils.location;

import android.location.Location;

import com.elririo.model.Geofence;

import java.util.Set;

/**
 * Fallback delegate when no UI delegate is available; ignores all fence events
 */
class NoOpGeofenceCallback implements GeofenceCallback {
    /**
     * Holds the service but never uses it.
     */
    final LocationListenerService service;

    NoOpGeofenceCallback(LocationListenerService service) {
        this.service = service;
    }

    @Override
    public void onFenceEntered(Geofence fence, Set<Geofence> activeFences, Location location) {
        //do nothing
    }

    @Override
    public void onFenceExited(Geofence fence, Set<Geofence> activeFences, Location location) {
        //do nothing
    }
}
