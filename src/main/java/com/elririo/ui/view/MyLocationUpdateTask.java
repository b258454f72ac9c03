/*
 * Pushes the current location from the map's my-location overlay to the map's listener, if there
 * is one, and to every overlay that implements MyLocationListener.
 */
package com.elririo.ui.view;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.Overlay;

import java.util.List;

class MyLocationUpdateTask implements Runnable
{
    final InteractiveMapView mapView;

    MyLocationUpdateTask(InteractiveMapView view)
    {
        this.mapView = view;
    }

    @Override
    public void run()
    {
        // The point is forwarded exactly as the overlay returns it, with no check.
        GeoPoint locationPoint = mapView.myLocationOverlay.getMyLocation();
        
        if (mapView.myLocationListener != null)
        {
            mapView.myLocationListener.centerOn(locationPoint);
        }

        List<Overlay> overlays = mapView.getOverlays();

        for (Overlay overlay : overlays)
        {
            // Overlays that do not implement the interface are skipped.
            if (overlay instanceof MyLocationListener)
            {
                ((MyLocationListener) overlay).centerOn(locationPoint);
            }
        }
    }
}
