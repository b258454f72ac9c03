// Stand-in for the Google Maps v1 add-on MapController: moves the centre and zoom of a MapView
// (at once, without animation).
package com.google.android.maps;

public final class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    public void setCenter(GeoPoint point) {
        mapView.center = point;
        mapView.requestLayout();
        mapView.invalidate();
    }

    /** Returns the zoom level that was set, kept between 1 and 21. */
    public int setZoom(int zoomLevel) {
        mapView.zoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoomLevel));
        mapView.requestLayout();
        mapView.invalidate();
        return mapView.zoom;
    }

    public boolean zoomIn() {
        int old = mapView.zoom;
        return setZoom(old + 1) != old;
    }

    public boolean zoomOut() {
        int old = mapView.zoom;
        return setZoom(old - 1) != old;
    }

    /** Zooms in one level keeping the point under the pixel (x, y) in place. */
    public boolean zoomInFixing(int x, int y) {
        GeoPoint fixed = mapView.getProjection().fromPixels(x, y);
        GeoPoint center = mapView.getMapCenter();
        if (!zoomIn()) {
            return false;
        }
        setCenter(new GeoPoint((center.getLatitudeE6() + fixed.getLatitudeE6()) / 2,
                (center.getLongitudeE6() + fixed.getLongitudeE6()) / 2));
        return true;
    }

    /** The largest zoom level at which both spans fit in the view. */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        int level = MapView.MAX_ZOOM;
        while (level > MapView.MIN_ZOOM && (mapView.latitudeSpan(level) < Math.abs(latSpanE6)
                || mapView.longitudeSpan(level) < Math.abs(lonSpanE6))) {
            level--;
        }
        setZoom(level);
    }
}
