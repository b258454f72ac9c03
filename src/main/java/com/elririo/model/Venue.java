/*
 * Read-only view of a named place: its street, city, state and map coordinates.
 */
package com.elririo.model;

import java.io.Serializable;

public interface Venue extends Serializable {
    String getState();

    String getStreet();

    String getCity();

    double getLatitude();

    double getLongitude();

    String getName();
}
