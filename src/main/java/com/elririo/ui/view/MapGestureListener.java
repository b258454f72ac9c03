/*
 * Double-tap listener for InteractiveMapView. A double tap zooms in one level while keeping the
 * tapped point fixed, and a confirmed single tap hides every marker balloon. Only the single tap
 * reports the event as handled.
 */
package com.elririo.ui.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Simple gesture listener to handle the common tap behavior on maps.
 * 
 *
 */
class MapGestureListener implements GestureDetector.OnDoubleTapListener {
	final InteractiveMapView map;

	MapGestureListener(InteractiveMapView map) {
		this.map = map;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		map.getController().zoomInFixing((int) e.getX(), (int) e.getY());
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		map.hideAllBalloons();
		return true;
	}
}
