/*
 * Circular geofence parsed from JSON, with a test for whether an Android Location lies inside its
 * radius. Equality, ordering and hashing use only the id, so two fences with the same id but
 * different coordinates are equal. The centre Location is built on the first isWithin call and is
 * not serialized.
 */
package com.elririo.model;

import android.location.Location;

import java.io.Serializable;

import org.json.JSONObject;

class GeofenceImpl implements Geofence, Serializable, Comparable {
	private double latitude;
	private double longitude;
	private long radius;
	private String id;
	/**
	 * Transient, so a deserialized fence rebuilds it on its next isWithin call.
	 */
	private transient Location cachedLocation;
	
	private static final long serialVersionUID = 7060846588742687712L;
	
	/**
	 * Orders by id string; the ids of both fences must be non-null.
	 */
	public int compareById(GeofenceImpl entry) {
		return this.id.compareTo(entry.getIdentifier());
	}
	
	public void fromJson(JSONObject object) {
		this.latitude = object.optDouble("latitude");
		this.longitude = object.optDouble("longitude");
		this.radius = object.optLong("radius");
		this.id = object.optString("id");
	}

	@Override
	public boolean isWithin(Location location, float multiplier) {
		if (multiplier <= 0) {
			multiplier = 1;
		}
		
		if (this.cachedLocation == null) {
			this.cachedLocation = new Location("GeoFencer");
			this.cachedLocation.setLongitude(this.longitude);
			this.cachedLocation.setLatitude(this.latitude);
		}
		
		return this.cachedLocation.distanceTo(location) <= (this.radius * multiplier);
	}

	@Override
	public long getRadius() {
		return this.radius;
	}

	@Override
	public double getLatitude() {
		return this.latitude;
	}

	@Override
	public int compareTo(Object another) {
		return this.compareById((GeofenceImpl)another);
	}


	@Override
	public String getIdentifier() {
		return this.id;
	}
	
    /**
     * Compares ids only, and two null ids count as equal.
     */
    @Override
    public boolean equals(Object geofence) {
        boolean isEqual = false;
        
        if (geofence != null && geofence instanceof GeofenceImpl) {
            GeofenceImpl another = (GeofenceImpl) geofence;
            
            if (another.getIdentifier() == null) {
                isEqual = (getIdentifier() == null);
            } else {
                isEqual = another.getIdentifier().equals(getIdentifier());
            }
        }

        return isEqual;
    }

    /**
     * Derived from the id alone, which keeps it consistent with equals. A null id gives 31.
     */
    @Override
    public int hashCode() {
        int result = (id == null) ? 0 : id.hashCode();
        int multiplier = 31; // prime
        result += multiplier;
        
        return result;
    }

    @Override
    public double getLongitude() {
        return this.longitude;
    }
}
