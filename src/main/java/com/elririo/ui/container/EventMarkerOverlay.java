package com.elririo.ui.container;

import android.graphics.drawable.Drawable;

import com.elririo.model.Event;
import com.elririo.ui.view.MapMarkerOverlay;
import com.google.android.maps.MapView;

/**
 * Map overlay of event markers that reports the event behind an opened balloon to the listener.
 */
public class EventMarkerOverlay extends
        MapMarkerOverlay<TaggedOverlayItem<Event>> {

    private EventSelectListener listener;

    public EventMarkerOverlay(Drawable drawable, MapView mapView) {
        // adjust marker bounds so that the bottom middle of the marker
        // represents the exact place marked on the map
        super(boundCenterBottom(drawable), mapView);
    }

    @Override
    protected void onBalloonOpened(int index) {
        if (this.listener != null) {
            Event event = getItem(index).getValue();
            this.listener.onEventSelected(event);
        }
    }

    public void setEventSelectListener(EventSelectListener listener) {
        this.listener = listener;
    }

}
