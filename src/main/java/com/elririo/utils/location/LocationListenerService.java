package com.elririo.utils.location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.IBinder;

import com.elririo.services.GeofencesRequest;
import com.elririo.services.ServiceFactory;
import com.elririo.utils.AccuracyMath;
import com.elririo.utils.settings.AppStateManager;

import java.util.LinkedList;
import java.util.List;

/**
 * Background service that filters location updates and feeds them to the GeofenceManager. It stays
 * sticky and is restarted by a repeating alarm while geofencing is active.
 */
public class LocationListenerService extends Service implements LocationListener {
    public final static String EXTRA_UPDATE_FENCE_STATUS = "update_fence_status";

    private static enum Algorithm {
        /**
         * accept all updates, regardless of accuracy
         */
        ACCEPT_ALL,

        /**
         * accept LocationListener updates only if their accuracy is within 1.5 standard
         * deviations of the average accuracy of the recent updates
         */
        ACCEPT_WITHIN_STDEV
    };

    /**
     * Controls the algorithm being used for updating location - "accept 1.5 stdev" or "accept all"
     */
    private static Algorithm algorithm = Algorithm.ACCEPT_WITHIN_STDEV;

    private LocationBinder binder = new LocationBinder(this);
    Location lastLocation;
    /**
     * Compared against the current time to hold off fence refreshes for 15 minutes after a
     * failure.
     */
    long lastFailureTime = 0; //0 means no failed fence refresh yet
    private GeofenceCallback delegate;
    private boolean listening = false;

    /**
     * The most recent (up to 10) distinct location updates, used for the accuracy statistics
     */
    private List<Location> recentLocations = new LinkedList<Location>();
    /**
     * The last location that passed the duplicate check, whether or not it was later rejected for
     * accuracy.
     */
    private Location acceptedLocation;
    /**
     * Running mean of the accuracies in recentLocations; it must be updated together with that
     * list.
     */
    private double averageAccuracy = 0;
    GeofenceManager geofenceManager;
    GeofencesRequest fenceSyncTask;

    /**
     * Guarded by the listening flag, so repeated starts never register listeners or alarms twice.
     */
    private synchronized void startListening() {
        if (!this.listening) {
            GeofenceLogger.getInstance().log("Starting geofence listening");
            final android.location.LocationManager lm = (android.location.LocationManager)
                    getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            // Seeds with a recent last-known fix so fences are evaluated before the first live
            // update arrives.
            this.seedFromLastKnown(lm);
            // Passive and network providers are polled every 15000 ms or 1 m of movement; GPS is
            // only read as a last-known fix.
            lm.requestLocationUpdates(android.location.LocationManager.PASSIVE_PROVIDER,
                    15000L, 1.0f, this);
            lm.requestLocationUpdates(android.location.LocationManager.NETWORK_PROVIDER,
                    15000L, 1.0f, this);

            //repeating alarm that starts this service again every 5 minutes
            final Intent locationCheckIntent = new Intent(this, LocationListenerService.class);
            // Request code 0 with the same intent must match the PendingIntent that stopListening
            // cancels.
            final PendingIntent locationServiceRegistration = PendingIntent.getService(this, 0,
                locationCheckIntent, 0);

            final AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            // 300000 ms is 5 minutes; the alarm is inexact, so the system may batch or shift it.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                300000L, locationServiceRegistration);

            listening = true;
        }
    }

    private void handleIntent(Intent intent) {
        synchronized (this) {
            // Only an intent with the status extra rechecks the setting; any other start just
            // keeps the current state.
            if ((intent != null) &&
                    intent.getBooleanExtra(LocationListenerService.EXTRA_UPDATE_FENCE_STATUS, false)) {
                //trigger a service status check
                final boolean shouldBeRunning =
                        AppStateManager.getInstance().isGeofencingActive();

                //first: if the service should be operational, refresh the fences and start listening
                if (shouldBeRunning) {
                    // Fences are refreshed on every status check while active, even if listening
                    // was already running.
                    this.geofenceManager.refreshFences();
                    if (!this.listening) {
                        this.startListening();
                    }
                }

                //now if it should not be running, stop the service
                if (this.listening && !shouldBeRunning) {
                    this.stopListening();
                }
            }

            // With nothing to listen for, the service stops itself, so a plain or null-intent
            // start ends at once.
            if (!this.listening) {
                //Not listening, so this process should exit.
                GeofenceLogger.getInstance().log("Ending process - not enabled");
                stopSelf();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        handleIntent(intent);
        return binder;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        handleIntent(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // START_STICKY lets the system recreate the service after it is killed; a restart may pass
        // a null intent.
        return START_STICKY;
    }

    private void seedFromLastKnown(android.location.LocationManager lm) {
        final Location lastNonGps = lm.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
        final Location lastGps = lm.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
        final Location mostRecent = this.pickNewerLocation(lastNonGps, lastGps);
        // Only fixes newer than 20 minutes (1,200,000 ms) are used; older or missing fixes are
        // ignored.
        if ((mostRecent != null) &&
                (System.currentTimeMillis() - mostRecent.getTime() < 20f * 60f * 1000f)) {
            this.geofenceManager.processLocation(mostRecent);
        }
    }

    /**
     * Matches only on exact latitude, longitude and accuracy against the last ten updates, so a
     * provider repeating a fix is dropped.
     */
    private boolean isDuplicate(Location location) {
        boolean result = false;
        for (Location item : this.recentLocations) {
            if ((location.getLatitude() == item.getLatitude()) &&
                    (location.getLongitude() == item.getLongitude()) &&
                    (location.getAccuracy() == item.getAccuracy())) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Two nulls count as the same; otherwise latitude, longitude and time must all match. Accuracy
     * is ignored.
     */
    private boolean isSameLocation(Location l1, Location l2) {
        boolean result = true;
        if (l1 == null) {
            result = l2 == null;
        } else if (l2 == null) {
            result = false;
        } else if ((l1.getLatitude() != l2.getLatitude()) || (l1.getLongitude() != l2.getLongitude()) ||
                (l1.getTime() != l2.getTime())) {
            result = false;
        }
        return result;
    }

    /**
     * Returns right unless it is null or strictly older than left; equal times favour right.
     * Either may be null.
     */
    private Location pickNewerLocation(Location left, Location right) {
        if ((this.algorithm == Algorithm.ACCEPT_ALL) ||
                (this.algorithm == Algorithm.ACCEPT_WITHIN_STDEV)) {
            if (left == null) {
                left = right;
            } else {
                // Occasionally, right is actually already older than left, ignore it
                if ((right != null) && (left.getTime() > right.getTime())) {
                    right = null;
                }

                // right is at least as new as left
                if (right != null) {
                    left = right;
                }
            }
        }
        return left;
    }

    /**
     * Besides removing listeners and the alarm, it exits every active fence and requests a fence
     * refresh.
     */
    private synchronized void stopListening() {
        GeofenceLogger.getInstance().log("Stopping geofence listening");
        final android.location.LocationManager lm = (android.location.LocationManager)
            this.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        lm.removeUpdates(this);

        //cancel the alarm
        final Intent locationCheckIntent = new Intent(this, LocationListenerService.class);
        // Must match the PendingIntent built in startListening, or the alarm would not be
        // cancelled.
        final PendingIntent locationServiceRegistration = PendingIntent.getService(this, 0,
            locationCheckIntent, 0);

        final AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(locationServiceRegistration);

        this.geofenceManager.exitAllFences();

        final GeofencesRequest request = ServiceFactory.getInstance().createGeofencesRequest();
        request.refresh();

        // Cleared last, so a failure in the steps above leaves the service marked as listening.
        this.listening = false;
    }

    /**
     * Tracks the accuracy of the recent location updates and accepts a location unless its
     * accuracy is worse than the average by more than 1.5 standard deviations.
     */
    private boolean isAcceptableAccuracy(Location location) {
        boolean result = false;

        // Keeps a window of ten accuracies; once full, the oldest is dropped and the mean updated
        // in one step.
        if (this.recentLocations.size() < 10) {
            this.averageAccuracy = AccuracyMath.updateAverage(this.averageAccuracy, this.recentLocations.size(),
                location.getAccuracy());
            this.recentLocations.add(location);
        } else {
            final Location toRemove = this.recentLocations.remove(0);
            this.recentLocations.add(location);
            this.averageAccuracy = AccuracyMath.updateAverage(this.averageAccuracy, this.recentLocations.size(),
                toRemove.getAccuracy(), location.getAccuracy());
        }

        //check the distance between the average and the current accuracy
        if ((location.getAccuracy() - this.averageAccuracy) >
                (1.5 * AccuracyMath.computeStdev(this.getAccuracies(), this.averageAccuracy))) {
            //too inaccurate compared to the recent updates: reject
        } else {
            //we did not see a low accuracy location, keep processing updates
            result = true;
        }

        return result;
    }

    /**
     * Looked up by name at runtime and cached, so this package does not need the UI class at
     * compile time.
     */
    final GeofenceCallback getDelegate() {
        if (this.delegate == null) {
            try {
                final Class<?> delegateType = Class.forName("com.elririo.ui.DefaultGeofenceDelegate");
                if (delegateType != null) {
                    final Object delegateInstance = delegateType.newInstance();
                    if (delegateInstance instanceof GeofenceCallback) {
                        this.delegate = (GeofenceCallback) delegateInstance;
                    }
                }
            } catch (Exception Ex) {
                //the UI delegate is not available, fall back below
            }

            if (this.delegate == null) {
                // Any failure to load or create the UI delegate falls back to a delegate that
                // ignores events.
                this.delegate = new NoOpGeofenceCallback(this);
            }
        }

        return this.delegate;
    }

    private double[] getAccuracies() {
        final double accuracies[] = new double[this.recentLocations.size()];
        int count = 0;
        for (Location item : this.recentLocations) {
            accuracies[count++] = item.getAccuracy();
        }
        return accuracies;
    }

    /**
     * Builds one line of log text; value must not be null.
     */
    final String describeLocation(Location value) {
        final StringBuffer sb = new StringBuffer();
        sb.append("lat:").append(value.getLatitude()).append(", long:").append(value.getLongitude());
        sb.append(", acc:").append(value.getAccuracy()).append(", provider:").append(value.getProvider());
        sb.append(", time:").append(value.getTime());
        return sb.toString();
    }

/***     Handlers for the LocationListener interface  ***/

    @Override
    public void onLocationChanged(Location location) {
        // ignore duplicates of the last accepted or of a recent location update
        if (!this.isSameLocation(this.acceptedLocation, location) &&
            !this.isDuplicate(location)) {
            // Recorded before the accuracy check, so a rejected fix still blocks its own repeat.
            this.acceptedLocation = location;
            if (this.algorithm == Algorithm.ACCEPT_WITHIN_STDEV) {
                if (this.isAcceptableAccuracy(location)) {
                    this.geofenceManager.processLocation(location);
                } else {
                    GeofenceLogger.getInstance().log("Location rejected: " + this.describeLocation(location));
                }
            } else {
                // Non-duplicate location, but not newer than the location already in use
                final Location testLocation = this.pickNewerLocation(location, this.lastLocation);
                // In this branch a location is processed only if it is newer than the one already
                // in use.
                if (!this.isSameLocation(testLocation, this.lastLocation)) {
                    this.geofenceManager.processLocation(location);
                } else {
                    GeofenceLogger.getInstance().log("Location rejected: " + this.describeLocation(location));
                }
            }
        }

        // Checked on every update, so turning geofencing off stops listening at the next fix.
        if (!AppStateManager.getInstance().isGeofencingActive()) {
            //if a status check determines that geofencing is no longer active, cancel this listener
            this.stopListening();
        }
    }

    @Override
    public void onProviderDisabled(String s) {
        GeofenceLogger.getInstance().log("Provider " + s + " disabled");
    }

    @Override
    public void onProviderEnabled(String s) {
        GeofenceLogger.getInstance().log("Provider " + s + " enabled");
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        // Extras may be null; they are then logged as "null".
        GeofenceLogger.getInstance().log("Provider " + s + " status changed to " + i +
                ", extras: " + String.valueOf(bundle));
    }

/***     Overridden Service methods ***/

    @Override
    public void onCreate() {
        super.onCreate();
        GeofenceLogger.getInstance().log("Service onCreate called, isRunning=" + this.listening +
                ", shouldBeRunning=" + AppStateManager.getInstance().isGeofencingActive());
        // Must be created before startListening, which seeds locations through the manager.
        this.geofenceManager = new GeofenceManager(this);

        if (!this.listening &&
                AppStateManager.getInstance().isGeofencingActive()) {
            this.startListening();
        }
    }

    @Override
    public void onDestroy() {
        GeofenceLogger.getInstance().log("Service onDestroy called");
        super.onDestroy();
    }

}
