package com.elririo.utils.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.elririo.model.Geofence;
import com.elririo.services.BaseHttpService;
import com.elririo.services.GeofencesRequest;
import com.elririo.services.ServiceFactory;
import com.elririo.utils.LocationManager2;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Responsible for monitoring the current set of geofences, and triggering geofence
 * entered/exited events
 */
class GeofenceManager {
    final LocationListenerService service;
    /**
     * A TreeSet, so Geofence must be comparable; it is persisted as a JSON array of identifiers.
     */
    private Set<Geofence> activeFences;

    GeofenceManager(LocationListenerService listener) {
        this.service = listener;
        this.activeFences = new TreeSet<Geofence>();

        final SharedPreferences prefs = service.getSharedPreferences(
            "alert-location-listener", Context.MODE_PRIVATE);
        // Restores the active fences from the last run, keeping only identifiers still in the
        // current fence list.
        if (prefs.contains("active_fences")) {
            final String stringActiveFences = prefs.getString(
                "active_fences", null);
            if (stringActiveFences != null) {
                try {
                    final JSONArray activeFences = new JSONArray(stringActiveFences);
                    final List<Geofence> geofences = AppStateManager.getInstance().getGeofences();
                    if (activeFences != null) {
                        for (int i = 0; i < activeFences.length(); i++) {
                            final String value = activeFences.optString(i);
                            if (TextHelper.isNotBlank(value) && (geofences != null)) {
                                for (Geofence fence : geofences) {
                                    if (value.equals(fence.getIdentifier())) {
                                        this.activeFences.add(fence);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException je) {
                    //ignorable exception, do nothing
                }
            }
        }
    }

    private synchronized void saveActiveFences() {
        final SharedPreferences prefs = service.getSharedPreferences(
            "alert-location-listener", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        JSONArray activeFences = new JSONArray();
        for (Geofence fence : this.activeFences) {
            activeFences.put(fence.getIdentifier());
        }
        editor.putString("active_fences", activeFences.toString());
        // commit writes synchronously, so the saved set matches memory before any later callback
        // runs.
        editor.commit();
    }

    /**
     * Exits the active fences that are no longer in the latest fence list, then runs the last
     * location through processLocation if it is less than 20 minutes old.
     */
    synchronized void refreshFences()
    {
        List<Geofence> exitedFences = null;
        final List<Geofence> updatedFences = AppStateManager.getInstance().getGeofences();

        //update saved list
        boolean fireUpdate = false;
        for (Geofence fence : this.activeFences)
        {
            // Assumes the fence list is not null here, unlike processLocation.
            if (!updatedFences.contains(fence)) {
                if (exitedFences == null) {
                    exitedFences = new ArrayList<Geofence>();
                }
                exitedFences.add(fence);
                fireUpdate = true;
            }
        }

        //fire event on the existing list
        if (exitedFences != null) {
            // Removed before the callbacks, so each delegate sees the set without the exited
            // fence.
            this.activeFences.removeAll(exitedFences);
            for (Geofence fence : exitedFences) {
                GeofenceLogger.getInstance().log("Fence exited: " + fence.getIdentifier());
                this.service.getDelegate().onFenceExited(fence, this.activeFences, null);
            }
        }

        if (fireUpdate) {
            this.saveActiveFences();
        }

        //run the last location through the event processor
        if ((this.service.lastLocation != null)  && (System.currentTimeMillis() - this.service.lastLocation.getTime() < 20f * 60f * 1000f)) {
            this.processLocation(this.service.lastLocation);
        }
    }

    synchronized void processLocation(Location accepted) {
        boolean fireUpdate = false;

        // request for the new geofences
        final GeofencesRequest request = ServiceFactory.getInstance().createGeofencesRequest();

        // Launch an update request unless none is running yet, waiting 15 minutes after a failed one
        if (!request.isFinished() && (System.currentTimeMillis() - this.service.lastFailureTime >
                900000L) &&
            (this.service.fenceSyncTask == null)) {
            this.service.fenceSyncTask = request;
            ((BaseHttpService) this.service.fenceSyncTask).setCallback(new FenceUpdateCallback(this));
            this.service.fenceSyncTask.start();
        }

        GeofenceLogger.getInstance().log("Location accepted: " + this.service.describeLocation(accepted));
        LocationManager2.getInstance().setLocation(accepted);
        // Stored so refreshFences can recheck this location when the fence list changes.
        this.service.lastLocation = accepted;

        if (AppStateManager.getInstance().getGeofences() != null) {
            for (Geofence fence : AppStateManager.getInstance().getGeofences()) {
                boolean active = this.service.geofenceManager.isActive(fence);
                // Hysteresis: an active fence is checked with a factor of 1.8, an inactive one
                // with 1.25, so locations near the border do not toggle the fence
                boolean within = fence.isWithin(accepted, active ? 1.8f : 1.25f);
                if (within) {
                    // user is now inside the fence
                    if (!active) {
                        this.activeFences.add(fence);
                        GeofenceLogger.getInstance().log("Fence entered: " + fence.getIdentifier());
                        this.service.getDelegate().onFenceEntered(fence, this.activeFences, accepted);
                        fireUpdate = true;
                    }
                }

                if (!within) {
                    // user is outside the fence
                    if (active) {
                        this.activeFences.remove(fence);
                        GeofenceLogger.getInstance().log("Fence exited: " + fence.getIdentifier());
                        this.service.getDelegate().onFenceExited(fence, this.activeFences, accepted);
                        fireUpdate = true;
                    }
                }
            }

            //if the updated list of fences does not have some geofence we are inside, we can skip checking the distance from the point and call it exited
            List<Geofence> toRemove = null;
            for (Geofence fence : this.activeFences) {
                if (!AppStateManager.getInstance().getGeofences().contains(fence)) {
                    if (toRemove == null) {
                        toRemove = new ArrayList<Geofence>();
                    }
                    toRemove.add(fence);
                }
            }
            if (toRemove != null) {
                for (Geofence fence : toRemove) {
                    this.activeFences.remove(fence);
                    this.service.getDelegate().onFenceExited(fence, this.activeFences, accepted);
                    fireUpdate = true;
                }
            }
        } else {
            //without an active set of other fences to check, everything has been exited
            for (Geofence fence : new ArrayList<Geofence>(this.activeFences)) {
                this.activeFences.remove(fence);
                this.service.getDelegate().onFenceExited(fence, this.activeFences, accepted);
                fireUpdate = true;
            }
        }

        if (fireUpdate) {
            this.saveActiveFences();
        }
    }

    boolean isActive(Geofence fence) {
        return this.activeFences.contains(fence);
    }

    /**
     * Call the delegate's exit method, and manage state to exit different fences
     */
    synchronized void exitAllFences() {
        //user has exited all fences
        if (this.activeFences.size() > 0) {
            /**
             * This inner-copy ensures that modifications to inner objects do not interfere with
             * the loop
             */
            final ArrayList<Geofence> copiedFences = new ArrayList<Geofence>();
            copiedFences.addAll(this.activeFences);

            // Cleared before the callbacks, so each delegate sees the empty final set.
            this.activeFences.clear();
            for (Geofence fence : copiedFences) {
                GeofenceLogger.getInstance().log("Fence exited: " + fence.getIdentifier());
                this.service.getDelegate().onFenceExited(fence, this.activeFences, null);
            }
            this.saveActiveFences();
        }
    }
}
