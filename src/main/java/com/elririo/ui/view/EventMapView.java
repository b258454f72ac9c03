package com.elririo.ui.view;

import android.content.Context;

import com.elririo.model.Event;
import com.elririo.model.Venue;
import com.elririo.ui.container.EventMarkerOverlay;
import com.elririo.ui.container.TaggedOverlayItem;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class provides an event map view that shows a marker at the event venue
 * and zooms to fit the markers.
*/
public class EventMapView extends InteractiveMapView
{

    /**
     * Refreshed from getController on each zoomToBounds call.
     */
    private MapController mapController;
    /**
     * Map zoom level used for zero or one marker.
     */
    private int defaultZoom;
    private double minLatitude;
    private double maxLatitude;
    private double minLongitude;
    private double maxLongitude;
    private int markerCount;

    /**
    * Constructor
    *
    * @param context This value identifies the app context for painting the window
    */
    public EventMapView(Context context)
    {
        // Bounds start at the full coordinate range, with no markers counted.
        super(context, null);
        defaultZoom = 14;
        minLatitude = -90D;
        maxLatitude = 90D;
        minLongitude = -180D;
        maxLongitude = 180D;
        markerCount = 0;
    }

    /**
    * Add additional map overlays, and zoom to display all markers for the
    * map view.
    *
    * @param eventMarkerOverlay This value represents an overlay of event markers
    */
    private void addOverlayAndZoom(EventMarkerOverlay eventMarkerOverlay)
    {
        // Overlays that are null or empty are neither added nor zoomed to.
        if(eventMarkerOverlay != null && eventMarkerOverlay.size() > 0)
        {
            addOverlay(eventMarkerOverlay);
            // Degrees are scaled to microdegrees. For example, 52.5 becomes 52500000.
            zoomToBounds((int)(1000000D * minLatitude), (int)(1000000D * maxLatitude), (int)(1000000D * minLongitude), (int)(1000000D * maxLongitude), markerCount);
        }
    }

    /**
    * Iterate over the venues of the events, and add the markers.
    *
    * @param eventsList This value represents the list of events to process
    * @param eventmarkeroverlay This value represents the event marker overlay to add
    * to the map view
    */
    private void addEventMarkers(List eventsList, EventMarkerOverlay eventmarkeroverlay)
    {
        // Empty or null lists add nothing and leave markerCount unchanged.
        if(eventsList != null && eventsList.size() > 0)
        {
            Iterator iter = eventsList.iterator();
            do
            {
                if(!iter.hasNext())
                    break;
                Event event = (Event)iter.next();
                Venue venue = event.getVenue();
                if(venue != null)
                {
                    double latitude = venue.getLatitude();
                    double longitude = venue.getLongitude();
                    // Venues with NaN coordinates are skipped and not counted as markers.
                    if(!Double.isNaN(latitude) && !Double.isNaN(longitude))
                    {
                        // The (int) cast truncates toward zero. For example, 1.0000005 degrees
                        // becomes 1000000.
                        GeoPoint gpt = new GeoPoint((int)(1000000D * latitude), (int)(1000000D * longitude));
                        // track the extremes of the marker coordinates
                        minLatitude = minLatitude > latitude ? minLatitude : latitude;
                        if(maxLatitude < latitude)
                            latitude = maxLatitude;
                        maxLatitude = latitude;
                        minLongitude = minLongitude > longitude ? minLongitude : longitude;
                        if(maxLongitude < longitude)
                            longitude = maxLongitude;
                        maxLongitude = longitude;
                        eventmarkeroverlay.addItem(new TaggedOverlayItem(gpt, event.getName(), event.getLocation(), event));
                        markerCount++;
                    }
                }
            } while(true);
        }
    }

    /**
    * Reset the event map bounds, and clear the overlays for the map view.
    */
    private void resetBounds()
    {
        // Must run before adding markers so that counts and bounds from an earlier event do not
        // carry over.
        minLatitude = -90D;
        maxLatitude = 90D;
        minLongitude = -180D;
        maxLongitude = 180D;
        markerCount = 0;
        clearOverlays();
    }

    /**
    * Zoom to display all markers for the map view.
    *
    * @param maxLatitudeInMicroDegrees This value represents the maximum latitude in
    * microdegrees
    *
    * @param minLatitudeInMicroDegrees This value represents the minimum latitude in
    * microdegrees
    *
    * @param maxLongitudeInMicroDegrees This value represents the maximum longitude in
    * microdegrees
    *
    * @param minLongitudeInMicroDegrees This value represents the minimum longitude in
    * microdegrees
    *
    * @param markerCount This value represents the number of markers featured
    */
    public void zoomToBounds(int maxLatitudeInMicroDegrees, int minLatitudeInMicroDegrees, int maxLongitudeInMicroDegrees, int minLongitudeInMicroDegrees, int markerCount)
    {

        mapController = getController();
        // no markers
        if(markerCount == 0)
        {
            mapController.setZoom(defaultZoom);
        }
        else
        {
            // several markers at different positions
            if(markerCount != 1 && (maxLatitudeInMicroDegrees != minLatitudeInMicroDegrees || maxLongitudeInMicroDegrees != minLongitudeInMicroDegrees))
            {
                mapController.zoomToSpan(maxLatitudeInMicroDegrees - minLatitudeInMicroDegrees, maxLongitudeInMicroDegrees - minLongitudeInMicroDegrees);
                // The center is the integer midpoint. For example, 10 and 21 give 15.
                mapController.setCenter(new GeoPoint((maxLatitudeInMicroDegrees + minLatitudeInMicroDegrees) / 2, (maxLongitudeInMicroDegrees + minLongitudeInMicroDegrees) / 2));
            }
            // one marker or a single position
            else
            {
                mapController.setCenter(new GeoPoint(maxLatitudeInMicroDegrees, maxLongitudeInMicroDegrees));
                mapController.setZoom(defaultZoom);
            }
        }
    }

    /**
    * Display the event marker.
    *
    * @param event This value represents the event
    * @param eventmarkeroverlay This value represents the event marker overlay
    */
    public void showEvent(Event event, EventMarkerOverlay eventmarkeroverlay)
    {
        // Shows exactly one event, replacing all earlier markers.
        resetBounds();
        List eventsList = new ArrayList();
        eventsList.add(event);
        addEventMarkers(eventsList, eventmarkeroverlay);
        addOverlayAndZoom(eventmarkeroverlay);
    }
}
