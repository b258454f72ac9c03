// Stand-in for the Google Maps v1 add-on Projection: converts screen pixels of a MapView to points.
package com.google.android.maps;

public interface Projection {

    GeoPoint fromPixels(int x, int y);
}
