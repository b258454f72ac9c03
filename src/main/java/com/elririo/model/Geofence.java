/*
 * Read-only circular area that callers test a Location against through isWithin. It is
 * Serializable, so a geofence can be kept or passed with Java serialization.
 */
package com.elririo.model;

import android.location.Location;

import java.io.Serializable;

/**
 * A circular area around a point. The getters are named after the fields they read: getLatitude
 * and getLongitude give the centre, getRadius the radius in metres.
 */
public interface Geofence extends Serializable {
	boolean isWithin(Location location, float multiplier);

	double getLongitude();

	long getRadius();

	double getLatitude();

	String getIdentifier();
}
