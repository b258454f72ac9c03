// Stand-in for the Google Maps v1 add-on MapView (a map renderer): a plain ViewGroup that draws no
// map. It holds the overlays, the centre and the zoom level, converts pixels with the Mercator
// projection that map tiles use, and places child views (e.g. balloons) at their GeoPoint.
package com.google.android.maps;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomButtonsController;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

    static final int MIN_ZOOM = 1;
    static final int MAX_ZOOM = 21;
    private static final double TILE_SIZE = 256;

    GeoPoint center = new GeoPoint(0, 0);
    int zoom = MIN_ZOOM;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private ZoomButtonsController zoomButtonsController;

    /**
     * apiKey is ignored here; the Maps add-on needs it to fetch map tiles.
     */
    public MapView(Context context, String apiKey) {
        super(context);
    }

    /** Zoom buttons are only shown over a drawn map, so the flag changes nothing here. */
    public void setBuiltInZoomControls(boolean on) {
    }

    /** No street imagery is drawn. */
    public void setStreetView(boolean on) {
    }

    public ZoomButtonsController getZoomButtonsController() {
        if (zoomButtonsController == null) {
            zoomButtonsController = new ZoomButtonsController(this);
        }
        return zoomButtonsController;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    public int getZoomLevel() {
        return zoom;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    /** The latitude span of the view's height, in microdegrees. */
    public int getLatitudeSpan() {
        return latitudeSpan(zoom);
    }

    public Projection getProjection() {
        return new Projection() {
            @Override
            public GeoPoint fromPixels(int x, int y) {
                double world = worldSize(zoom);
                return new GeoPoint((int) Math.round(latitude(worldY(center, world) + y - getHeight() / 2.0, world) * 1e6),
                        (int) Math.round(longitude(worldX(center, world) + x - getWidth() / 2.0, world) * 1e6));
            }
        };
    }

    int latitudeSpan(int level) {
        double world = worldSize(level);
        double y = worldY(center, world);
        return (int) Math.round((latitude(y - getHeight() / 2.0, world) - latitude(y + getHeight() / 2.0, world)) * 1e6);
    }

    int longitudeSpan(int level) {
        return (int) Math.round(getWidth() * 360.0 / worldSize(level) * 1e6);
    }

    private static double worldSize(int level) {
        return TILE_SIZE * Math.pow(2, level);
    }

    private static double worldX(GeoPoint point, double world) {
        return (point.getLongitudeE6() / 1e6 / 360.0 + 0.5) * world;
    }

    private static double worldY(GeoPoint point, double world) {
        double lat = Math.toRadians(point.getLatitudeE6() / 1e6);
        return (0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI)) * world;
    }

    private static double longitude(double x, double world) {
        return (x / world - 0.5) * 360.0;
    }

    private static double latitude(double y, double world) {
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y / world) * 2 * Math.PI)) - Math.PI / 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        double world = worldSize(zoom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int left = 0;
            int top = 0;
            if (child.getLayoutParams() instanceof LayoutParams && ((LayoutParams) child.getLayoutParams()).point != null) {
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                left = (int) Math.round(worldX(params.point, world) - worldX(center, world) + getWidth() / 2.0);
                top = (int) Math.round(worldY(params.point, world) - worldY(center, world) + getHeight() / 2.0);
                if ((params.alignment & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
                    left -= width / 2;
                }
                if ((params.alignment & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                    top -= height;
                }
            }
            child.layout(left, top, left + width, top + height);
        }
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {

        public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        /** The child stays on its GeoPoint. */
        public static final int MODE_MAP = 0;

        /**
         * mode is never read, so onLayout always places a child by its point; the add-on's
         * MODE_VIEW places a child at pixel coordinates instead.
         */
        public int mode = MODE_MAP;
        public GeoPoint point;
        public int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.point = point;
            this.alignment = alignment;
        }
    }
}
