package com.elririo.model;

import java.io.Serializable;

/**
 * Named location with coordinates in degrees.
 */
public interface Venue extends Serializable {
    String getAddress();

    String getCity();

    String getId();

    double getLatitude();

    double getLongitude();

    String getName();
}
