package com.elririo.ui.view;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.elririo.model.Event;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.TaggedOverlayItem;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link com.google.android.maps.ItemizedOverlay} which shows {@link com.elririo.ui.container.TaggedOverlayItem}
 * items on the map. It is responsible to show a {@link BalloonOverlayView} and other small tasks.
 *
 * @param <Item> data type to populate the overlay
 */
public class MapMarkerOverlay<Item extends TaggedOverlayItem<?>> extends ItemizedOverlay<Item> {
    private List<Item> items = new ArrayList<Item>();

    private boolean balloonsEnabled = true;

    private MapController controller;
    
    protected MapView mapView;

    BalloonOverlayView balloonView;
    
    private int markerHeight;

    /**
     * Create a new <code>MapMarkerOverlay</code> instance
     */
    public MapMarkerOverlay(Drawable defaultMarker, MapView mapView) {
        super(defaultMarker);
        if (defaultMarker == null || mapView == null) {
        	throw new IllegalArgumentException("Null parameters");
        }
        this.mapView = mapView;
        controller = mapView.getController();
        // The height is measured after bottom-center bounds are set; the balloon uses it to sit
        // above the marker.
        markerHeight = boundCenterBottom(defaultMarker).getIntrinsicHeight();
    }
    
    public int getMarkerHeight() {
    	return markerHeight;
    }

    /**
     * Center the map on the specified location
     *
     * @param point
     */
    private void centerOn(GeoPoint point) {
    	controller.animateTo(point);
    }

    private Handler handler = new Handler();
    /**
     * Clears keepBalloon shortly after a tap, so a single-tap hide that follows the same tap
     * leaves the balloon up.
     */
    private Runnable pendingHide = new ResetTask(this);
    boolean keepBalloon;

    /**
     * Shows the balloon on top of the {@link OverlayItem} at the given index.
     * <br/>
     * Note: it only supports <code>BOTTOM_CENTER</code> gravity.
     */
    private boolean showBalloon(int index) {
    	// Hidden while it is refilled, then shown again. An existing balloon is only moved by new
    	// layout params; adding it to the map a second time would fail.
    	boolean existBalloon = false;
        if (balloonView == null) {
        	balloonView = createBalloon();
        	View clickRegion = balloonView.findViewById(ViewIds.clickable_region);
            if (clickRegion != null) {
                clickRegion.setOnClickListener(new OptionItemClickListener(this));
            }
        } else {
        	existBalloon = true;
        }
        balloonView.setVisibility(View.GONE);

        TaggedOverlayItem item = (TaggedOverlayItem) getItem(index);
        updateBalloon(index);

        GeoPoint point = item.getPoint();
        MapView.LayoutParams params = new MapView.LayoutParams(
                MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT,
                point,
                MapView.LayoutParams.BOTTOM_CENTER);
        // MODE_MAP anchors the balloon to the geo point, so it moves as the map pans.
        params.mode = MapView.LayoutParams.MODE_MAP;
        
        balloonView.setVisibility(View.VISIBLE);
        if (existBalloon) {
        	// the balloon is already on the map, only move it
        	balloonView.setLayoutParams(params);
        } else {
        	mapView.addView(balloonView, params);
        }
        
        // true if the balloon already existed
        return existBalloon;
    }

    /**
     * Create the balloon view that will be shown when a marker is tapped.
     *
     * @return A new instance of {@link com.elririo.ui.view.BalloonOverlayView}
     */
    protected BalloonOverlayView createBalloon() {
        return new BalloonOverlayView(getMapView().getContext(), getMarkerHeight());
    }

    /**
     * Hook for subclasses; does nothing by default.
     *
     * @param index
     */
    protected void onBalloonOpened(int index) {
        // Override
    }

    public void addItem(Item overlay) {
    	if (overlay != null) {
    		items.add(overlay);
    		// populate must follow every add so the base overlay sees the new size and items.
    		populate();
    	}
    }

    public void clearItems() {
        removeBalloon();
        items.clear();
        populate();
    }

    /**
     * Use this method to enable/disable the balloon feature.
     *
     * @param enabled
     */
    public void setBalloonsEnabled(boolean enabled) {
        this.balloonsEnabled = enabled;
        if (!enabled) {
            removeBalloon();
        }
    }

    /**
     * Search for an <code>OverlayItem</code> located at the specified location
     *
     * @param point
     *            - The location to search
     * @return An instance of <code>Item</code>, or null, if no item is found.
     */
    public Item findItemAt(GeoPoint point) {
    	if (point == null || items.size() == 0) {
    		return null;
    	}
        for (Item item : items) {
            // Matching is by exact microdegree coordinates; the first of any items at the same
            // point is returned.
            if (item.getPoint().getLatitudeE6() == point.getLatitudeE6()
                    && item.getPoint().getLongitudeE6() == point.getLongitudeE6()) {
                return item;
            }
        }

        return null;
    }

    /**
     * Update the balloon at the specified position.<br/>
     * NOTE: Make sure that {@link com.elririo.ui.view.BalloonOverlayView} has been inflated
     * before calling this method.
     *
     * @param index
     */
    protected void updateBalloon(int index) {
        TaggedOverlayItem item = (TaggedOverlayItem) getItem(index);
        if (item != null && balloonView != null) {
            balloonView.setTitle(item.getTitle());
            balloonView.setSnippet(item.getSnippet());
            // Also update the balloon image
            Object value = item.getValue();
            if (value instanceof Event) {
                balloonView.setImage(((Event) value).getPictureUrl());
            }
        }
    }

    /**
     * Access to the list of internal items.
     */
    protected Item getItemAt(int i) {
        return items.get(i);
    }

    @Override
    public int size() {
        return items.size();
    }

    public void hideBalloon() {
    	if (!keepBalloon) {
            if (balloonView != null) {
                balloonView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean onTap(int i) {
    	lastTappedIndex = i;
        // With balloons on, the tap is always reported as handled, so taps under it don't reach
        // the map.
        boolean isRecycled = true;
        if (!balloonsEnabled) {
            // Fall back to parent class
            isRecycled = super.onTap(i);
        } else {
        	// Cancelling first means rapid taps restart the 300 ms window and don't stack resets.
        	handler.removeCallbacks(pendingHide);
            keepBalloon = true;
        	handler.postDelayed(pendingHide, 300);
        	
        	showBalloon(i);
        }
        return isRecycled;
    }
    
    protected Item createItem(int i) {
        return getItemAt(i);
    }
    
    /**
     * Returns a reference of the registered MapView
     */
    protected MapView getMapView() {
        return mapView;
    }

    /**
     * Returns the inflated balloon view for the current balloon.
     */
    protected BalloonOverlayView getBalloon() {
        return balloonView;
    }

    /**
     * Release the instance of the balloon
     */
    public void removeBalloon() {
        if (balloonView != null) {
            mapView.removeView(balloonView);
            balloonView = null;
        }
    }

    /**
     * Scroll the map so that the balloon can show properly on the screen
     */
    protected void centerOnBalloon() {
        if (balloonView != null) {
            // Uses a 20 px margin. For example, a balloon with left 10 and width 400 on a 320-wide
            // map gives right 430, so the map shifts 110 px right. A negative left or top is used
            // as the shift itself.
            int x = balloonView.getLeft() - 20;
            int right = balloonView.getWidth() + x + 20;
            int y = balloonView.getTop() - 20;
            int shiftX = x, shiftY = y;

            if (x >= 0) {
                if (right > mapView.getWidth()) {
                    shiftX = right - mapView.getWidth();
                } else {
                    shiftX = 0;
                }
            }

            if (y >= 0) {
                shiftY = 0;
            }
            Projection projection = mapView.getProjection();
            if (projection != null) {
                GeoPoint point = projection.fromPixels(shiftX + mapView.getWidth() / 2, shiftY + mapView.getHeight() / 2);
                centerOn(point);
            }
        }
    }

    int lastTappedIndex;
}
