/*
 * Handles the outcome of the geofence list request started by GeofenceManager.processLocation,
 * clearing the service's fenceSyncTask on success and failure so a later sync can start.
 */
package com.elririo.utils.location;

import android.util.Log;

import com.elririo.model.Geofence;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceRequest;
import com.elririo.utils.settings.AppStateManager;

import java.util.List;

class FenceUpdateCallback implements ServiceCallback {
    final GeofenceManager manager;

    FenceUpdateCallback(GeofenceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure(final ServiceRequest request,
                          final Exception cause) {
        Log.e("GeoFence", "Could not update geofence locations", cause);
        // processLocation waits 900000 ms, 15 minutes, after this time before launching another
        // request.
        this.manager.service.lastFailureTime = System.currentTimeMillis();
        this.manager.service.fenceSyncTask = null;
    }

    @Override
    public void onSuccess(final ServiceRequest request,
                          final Object value) {
        // Only a List result replaces the stored fences; any other value keeps the previous list.
        if (value instanceof List) {
            AppStateManager.getInstance().setGeofences((List<Geofence>) value);
        }

        // Cleared before refreshFences, because the processLocation it may call only starts a sync
        // when fenceSyncTask is null.
        this.manager.service.fenceSyncTask = null;

        // Check the active fences against the updated list
        this.manager.service.geofenceManager.refreshFences();
    }
}
