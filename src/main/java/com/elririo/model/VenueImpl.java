/*
 * Holds a venue's address parts, its name and its coordinates. parseFromJson fills them all, and
 * the package setters can change the coordinates; hasLatLong tells callers whether a position can
 * be used.
 */
package com.elririo.model;

import org.json.JSONObject;

/**
 * Place of an event. The getters are named after the fields they read: getStreet gives the
 * street, getCity the city and getState the state. Without coordinates both are NaN.
 */
class VenueImpl implements Venue {

	private static final long serialVersionUID = 3361085730128551473L;

	private String street;
	private String city;
	private String state;
	private String name;
	/**
	 * NaN rather than 0 marks an unknown coordinate, since 0 is a valid latitude and longitude.
	 */
	private double latitude = Double.NaN;
	private double longitude = Double.NaN;

	VenueImpl() {
	}

	/**
	 * Reads street, city, state, name, latitude and longitude; missing coordinates stay NaN.
	 */
	void parseFromJson(JSONObject json) {
		this.street = json.optString("street");
		this.city = json.optString("city");
		this.state = json.optString("state");
		this.name = json.optString("name");
		// optDouble gives NaN for a missing or non-numeric value, so parsing also overwrites any
		// coordinate that setLatitude or setLongitude set before.
		this.latitude = json.optDouble("latitude");
		this.longitude = json.optDouble("longitude");
	}

	/**
	 * Both values must be numbers: latitude 40.7 with a missing longitude gives false.
	 */
	boolean hasLatLong() {
		return !Double.isNaN(this.latitude) && !Double.isNaN(this.longitude);
	}

	void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	@Override
	public String getState() {
		return this.state;
	}

	@Override
	public String getStreet() {
		return this.street;
	}

	@Override
	public String getCity() {
		return this.city;
	}

	@Override
	public double getLatitude() {
		return this.latitude;
	}

	@Override
	public double getLongitude() {
		return this.longitude;
	}

	@Override
	public String getName() {
		return this.name;
	}
}
