package com.elririo.ui.view;

import com.google.android.maps.GeoPoint;

/**
 * Implemented by map components that should move to the device's current location.
 */
public interface MyLocationListener
{
    /*
     * Receives the current location
     */
    public void centerOn(GeoPoint point);
}
