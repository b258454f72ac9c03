/*
 * The caller must set locationManager and provider before start(), since run reads them. The
 * thread hands its looper to the owner through owner.looper.
 */
package com.elririo.utils;

import android.location.LocationManager;
import android.os.Looper;

/**
 * Receives location updates for LocationManager2 on a looper of its own, so fixes arrive off the
 * UI thread. The owner quits the looper (stopLocationUpdates) after five idle minutes.
 */
class LocationThread extends Thread {
	/** At most one update a minute, at least 50 m apart: a coarse position is all that is used. */
	private static final long MIN_TIME_MS = 60 * 1000;
	private static final float MIN_DISTANCE_M = 50;

	final LocationManager2 owner;
	LocationManager locationManager;
	String provider;

	LocationThread(LocationManager2 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The looper is prepared before requesting updates, because requestLocationUpdates without
		// a looper argument delivers to the calling thread's looper.
		Looper.prepare();
		owner.looper = Looper.myLooper();
		try {
			locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, owner);
		} catch (SecurityException e) {
			// Location permission withdrawn since the last known fix was read.
			owner.stopLocationUpdates();
			return;
		}
		// The timeout is scheduled only after a successful request; loop() then blocks until the
		// owner quits the looper.
		owner.scheduleTimeout();
		Looper.loop();
	}
}
