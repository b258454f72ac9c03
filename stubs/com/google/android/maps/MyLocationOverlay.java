// Stand-in for the Google Maps v1 add-on MyLocationOverlay: follows the device location through
// LocationManager (no dot is drawn) and runs the first-fix tasks on the main thread.
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay implements LocationListener {

    private final LocationManager locationManager;
    private final List<Runnable> firstFixTasks = new ArrayList<Runnable>();
    private GeoPoint myLocation;

    public MyLocationOverlay(Context context, MapView mapView) {
        // mapView is ignored here; the add-on draws the location dot on it and redraws the map as
        // fixes arrive.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Runs the task now when a fix exists (true), else after the first fix (false). */
    public boolean runOnFirstFix(Runnable task) {
        if (myLocation != null) {
            task.run();
            return true;
        }
        firstFixTasks.add(task);
        return false;
    }

    /** false when no location provider is enabled or location is not permitted. */
    public boolean enableMyLocation() {
        boolean listening = false;
        try {
            for (String provider : locationManager.getProviders(true)) {
                locationManager.requestLocationUpdates(provider, 1000L, 0f, this, Looper.getMainLooper());
                listening = true;
            }
        } catch (SecurityException e) {
            return false;
        }
        return listening;
    }

    public void disableMyLocation() {
        locationManager.removeUpdates(this);
    }

    /** null until the first fix. */
    public GeoPoint getMyLocation() {
        return myLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        myLocation = new GeoPoint((int) Math.round(location.getLatitude() * 1e6), (int) Math.round(location.getLongitude() * 1e6));
        List<Runnable> tasks = new ArrayList<Runnable>(firstFixTasks);
        firstFixTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }
}
