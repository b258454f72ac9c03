/*
 * Map view that adds double-tap zoom, single-tap balloon hiding, a my-location overlay that can be
 * paused and resumed, and an outward zoom callback. Touch events go first to a GestureDetector
 * built from the caller's listener, with MapGestureListener handling double taps; events it does
 * not handle fall through to the map. Zoom changes are detected by comparing zoom levels after
 * each draw, and zoom-button presses go through MapZoomListener. myLocationEnabled records whether
 * tracking is wanted, separately from whether the overlay is running.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ZoomButtonsController;

import com.elririo.utils.settings.SettingsManager;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import java.util.List;

/**
 * MapView which handles gestures, zooming and the my-location overlay.
 */
public class InteractiveMapView extends MapView {

	MyLocationOverlay myLocationOverlay;
	ZoomButtonsController.OnZoomListener zoomListener;

	private GestureDetector gestureDetector;
	private boolean balloonEnabled = true;
	protected boolean myLocationEnabled;
	/**
	 * Starts at 11, so the first draw at any other level reports a zoom in or out relative to 11.
	 */
	private int lastZoomLevel = 11;
	MyLocationListener myLocationListener;

	public InteractiveMapView(Context cxt, GestureDetector.OnGestureListener gestureListener) {
		super(cxt, SettingsManager.getInstance().getMapApiKey());
		setClickable(true);
		setBuiltInZoomControls(true);
		getZoomButtonsController().setOnZoomListener(new MapZoomListener(this));
		// A no-op listener stands in for null, so the detector is always built and double taps
		// still reach MapGestureListener.
		if (gestureListener == null) {
			gestureListener = new GestureDetector.SimpleOnGestureListener();
		}
		setupGestures(cxt, gestureListener);
	}
	
	private void setupGestures(Context cxt, GestureDetector.OnGestureListener gestureListener) {
		gestureDetector = new GestureDetector(cxt, gestureListener);
		gestureDetector.setOnDoubleTapListener(new MapGestureListener(this));
	}

	/**
	 * Restarts tracking only if it was enabled; pauseMyLocation stops the overlay but keeps the
	 * flag true for this purpose.
	 */
	public void restoreMyLocation() {
		if (myLocationEnabled) {
			setEnableMyLocation(myLocationEnabled);
		}
	}
	
	/**
	 * The balloon setting is copied to marker overlays when they are added, so a later
	 * setEnableBalloon call does not reach overlays that are already on the map.
	 */
	protected void addOverlay(Overlay o) {
		if (o instanceof MapMarkerOverlay) {
			((MapMarkerOverlay<?>) o).setBalloonsEnabled(balloonEnabled);
		}
		getOverlays().add(o);
	}

	public void pauseMyLocation() {
		if (myLocationEnabled) {
			stopMyLocation();
		}
	}

	/**
	 * Keeps the overlay instance after disabling it and removing it, so startMyLocation can reuse
	 * it.
	 */
	protected void stopMyLocation() {
		if (myLocationOverlay != null) {
			myLocationOverlay.disableMyLocation();
			if (getOverlays().contains(myLocationOverlay)) {
				getOverlays().remove(myLocationOverlay);
			}
		}
	}

	/**
	 * The overlay and its first-fix task are created only once, and the contains check keeps it
	 * from being added to the map twice.
	 */
	protected void startMyLocation() {
		if (myLocationOverlay == null) {
			myLocationOverlay = new MyLocationOverlay(getContext(), this);

			myLocationOverlay.runOnFirstFix(new MyLocationUpdateTask(this));
		}
		if (!getOverlays().contains(myLocationOverlay)) {
			getOverlays().add(myLocationOverlay);
		}
		myLocationOverlay.enableMyLocation();
	}

	@Override
	protected void dispatchDraw(Canvas c) {
		super.dispatchDraw(c);
		// Compares against the level at the previous draw, so a jump from 11 to 13 is reported as
		// one zoom in.
		final int newZoom = getZoomLevel();
		if (newZoom != lastZoomLevel && zoomListener != null) {
			zoomListener.onZoom(newZoom > lastZoomLevel);
		}
		lastZoomLevel = newZoom;
	}

	public void centerOnMyLocation() {
		GeoPoint myLocation = getMyLocation();
		if (myLocation != null) {
			getController().animateTo(myLocation);
		}
	}

	protected void hideAllBalloons() {
		List<Overlay> overlays = getOverlays();
		for (Overlay o : overlays) {
			if (o instanceof MapMarkerOverlay) {
				((MapMarkerOverlay<?>) o).hideBalloon();
			}
		}
	}

	protected void clearOverlays() {
		getOverlays().clear();
	}

	/**
	 * Returns null when tracking is off, before the overlay exists, or before it has a fix.
	 */
	public GeoPoint getMyLocation() {
		if (myLocationEnabled) {
			return myLocationOverlay != null && myLocationOverlay.getMyLocation() != null ? myLocationOverlay
					.getMyLocation() : null;
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A true result means the detector used the event, so the map's own touch handling is
		// skipped.
		if (gestureDetector.onTouchEvent(ev)) {
			return true;
		}

		return super.onTouchEvent(ev);
		
	}

	public void setEnableBalloon(boolean enable) {
		balloonEnabled = enable;
	}

	public void setEnableMyLocation(boolean enabled) {
		myLocationEnabled = enabled;
		if (enabled) {
			startMyLocation();
		} else {
			stopMyLocation();
		}
	}

	public void setOnMyLocationChangedListener(MyLocationListener listener) {
		this.myLocationListener = listener;
	}

	public void setOnZoomListener(ZoomButtonsController.OnZoomListener listener) {
		this.zoomListener = listener;
	}
}
