package com.elririo.utils.location;

import android.location.Location;

import com.elririo.model.Geofence;

import java.util.Set;

/**
 * Geofence callbacks are called when the GeofenceManager detects that a fence was entered or
 * exited.
 *
 * The service tries to load com.elririo.ui.DefaultGeofenceDelegate.  If it is not available it
 * falls back to NoOpGeofenceCallback, which does nothing.
 */
public interface GeofenceCallback {
    /**
     * Invoked when the location calculations suggest that the user is within a geofence
     *
     * @param fence                 the fence which triggered the event
     * @param activeFences          the fences which are active
     * @param location              the Android location triggering the event, may be null
     */
    public void onFenceEntered(Geofence fence, Set<Geofence> activeFences, Location location);

    /**
     * @see #onFenceEntered(com.elririo.model.Geofence, java.util.Set, android.location.Location)
     */
    public void onFenceExited(Geofence fence, Set<Geofence> activeFences, Location location);
}
