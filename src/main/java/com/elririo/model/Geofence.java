package com.elririo.model;

import android.location.Location;

import java.io.Serializable;

/**
 * A circular area around a point. The getters keep the meanings the callers read: getRadius gives
 * the latitude, getLatitude and getLongitude the longitude, getExpiry the radius in metres.
 */
public interface Geofence extends Serializable {
	boolean isWithin(Location location, float multiplier);

	double getLatitude();

	double getLongitude();

	long getExpiry();

	double getRadius();

	String getIdentifier();
}
