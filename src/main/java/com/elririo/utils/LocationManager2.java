/*
 * Process-wide singleton that tracks a coarse, low-power location. It passes changes to the
 * listeners in its list as a TimeSample with latitude as the start value and longitude as the end
 * value. start, or a getLocation while stopped, picks the best enabled provider, applies its last
 * known fix and starts a LocationThread given the manager and provider. Each new position sets the
 * token-refreshing flag and notifies listeners, and a later move also refreshes the user stores
 * request. scheduleTimeout arms an IdleCheckTask about five minutes after the last update time,
 * and stopLocationUpdates quits the looper and removes updates.
 */
package com.elririo.utils;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.elririo.services.ServiceFactory;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocationManager2 implements LocationListener {
	private static final LocationManager2 instance = new LocationManager2();
	/**
	 * Null before the first fix and after the provider is disabled.
	 */
	private TimeSample lastLocation;
	private List<ResultCallback> listeners = new ArrayList<ResultCallback>();
	/**
	 * Set only once a provider was found and the thread started, and cleared by
	 * stopLocationUpdates.
	 */
	boolean started = false;
	Looper looper;
	/**
	 * Time of the last start or getLocation while running; it is the base for the idle deadline,
	 * and location callbacks do not change it.
	 */
	long lastUpdateTime;
	private Timer timer = new Timer(true);
	TimerTask timerTask;
	private static Context appContext = null;

	private LocationManager2() {
	}

	public static LocationManager2 getInstance() {
		return instance;
	}

	public static void start(Context context) {
		// The context is stored even when updates already run, replacing any earlier one.
		appContext = context;
		if (!getInstance().started) {
			getInstance().startLocationUpdates();
		}
	}

	private void notifyListeners(TimeSample tm) {
		for (ResultCallback listener : listeners)
			listener.onResult(tm);
	}

	private void handleLocation(Location location) {
		// The first fix skips the stores refresh that a later move triggers.
		if (lastLocation == null) {
			lastLocation = new TimeSample(this);
			lastLocation.setStartValue(location.getLatitude());
			lastLocation.setEndValue(location.getLongitude());
			AppStateManager.getInstance().setTokenRefreshing(true);
			notifyListeners(lastLocation);
		} else if (lastLocation.getStartValue() != location.getLatitude()
				|| lastLocation.getEndValue() != location.getLongitude()) {
			// The coordinates are written before notifying, so listeners see the new position.
			lastLocation.setStartValue(location.getLatitude());
			lastLocation.setEndValue(location.getLongitude());
			// Only a real change of coordinates reaches this branch; a fix with identical
			// coordinates notifies no one.
			ServiceFactory.getInstance().createUserStoresRequest().refresh();
			AppStateManager.getInstance().setTokenRefreshing(true);
			notifyListeners(lastLocation);
		}
	}

	private synchronized void startLocationUpdates() {
		// Without a context nothing starts, so started stays false and the next getLocation tries
		// again.
		if (getContext() == null)
			return;
		lastUpdateTime = System.currentTimeMillis();
		LocationThread locThread = new LocationThread(this);
		LocationManager locMgr = (LocationManager) (appContext
				.getSystemService(Context.LOCATION_SERVICE));
		Criteria locCrit = new Criteria();
		locCrit.setAccuracy(Criteria.ACCURACY_COARSE);
		locCrit.setPowerRequirement(Criteria.POWER_LOW);
		try {
			// true limits the choice to enabled providers; with none, nothing starts and no error
			// is raised.
			String bestProvider = locMgr.getBestProvider(locCrit, true);
			if (bestProvider != null) {
				// The cached fix gives listeners a position before any new update arrives.
				Location location = locMgr.getLastKnownLocation(bestProvider);
				if (location != null)
					handleLocation(location);
				started = true;
				locThread.locationManager = locMgr;
				locThread.provider = bestProvider;
				locThread.start();
			}
		} catch (Exception ex) {
			// Failures are logged; one thrown before started is set leaves updates off, so
			// getLocation retries.
			Log.e("Location", ex.getMessage(), ex);
		}

	}

	final synchronized void scheduleTimeout() {
		if (timerTask != null) {
			// A pending idle check is dropped first, so at most one is armed.
			timerTask.cancel();
			timerTask = null;
		}
		if (started) {
			timerTask = new IdleCheckTask(this);
			// Five minutes minus the time since the last update, with a floor of 5 s: 2 minutes
			// after an update gives 180000 ms, and 6 minutes after gives 5000 ms.
			long delay = (1000 * 60 * 5) - (System.currentTimeMillis() - lastUpdateTime);
			if (delay <=5000)
				delay = 5000;
			timer.schedule(timerTask, delay);
		}
	}

	final synchronized void stopLocationUpdates() {
		if (!started)
			return;
		try {
			// The looper is quit and cleared before updates are removed, and a failure to quit is
			// only logged.
			if (looper != null) {
				try {
					looper.quit();
				} catch (Throwable tr) {
					Log.w("AlertLocationManager", "Looper stop failed", tr);
				}
				looper = null;
			}
			if (getContext() != null) {
				LocationManager locMgr = (LocationManager) (appContext
						.getSystemService(Context.LOCATION_SERVICE));
				locMgr.removeUpdates(this);
			}
	
		} catch (Throwable tr) {
		} finally {
			// started is cleared even when cleanup throws, so a later getLocation restarts
			// updates.
			started = false;
		}

	}

	private Context getContext() {
		if (appContext == null)
			appContext = AppStateManager.getInstance().getApplicationContext();
		return appContext;
	}

	private synchronized void refreshIfStale() {
		if (!started)
			startLocationUpdates();
		else {
			lastUpdateTime = System.currentTimeMillis();
			if (timerTask == null)
				scheduleTimeout();
		}
	}

	public void setLocation(Location location) {
		// Replaces the sample without notifying listeners or setting the token flag.
		TimeSample s = new TimeSample(this);
		s.setStartValue(location.getLatitude());
		s.setEndValue(location.getLongitude());
		lastLocation = s;
	}

	public TimeSample getLocation() {
		// May start updates as a side effect; the result is null while no fix is known.
		refreshIfStale();
		return lastLocation;
	}

	@Override
	public void finalize() throws Throwable {
		if (started)
			stopLocationUpdates();
		super.finalize();
	}

	@Override
	public void onLocationChanged(Location location) {
		handleLocation(location);
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Listeners get a null sample only if a position was known; the position is cleared either
		// way, so the next fix counts as the first.
		if (lastLocation != null) {
			AppStateManager.getInstance().setTokenRefreshing(true);
			notifyListeners(null);
		}
		lastLocation = null;
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
