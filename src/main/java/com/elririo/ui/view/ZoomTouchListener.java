/*
 * Turns touch events into pan and pinch-zoom edits of the ZoomImageView's baseMatrix, using state
 * to tell dragging from zooming. Each move rebuilds baseMatrix from prevMatrix, applies the new
 * delta, then clamps with fixScale and fixTranslation. At a gesture's end, the ZoomOutDelegate
 * decides first whether the view corrects itself. A delegate must be set before any second finger
 * or cancel event arrives.
 */
package com.elririo.ui.view;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

class ZoomTouchListener implements View.OnTouchListener {
	
	final ZoomImageView zoomView;

	ZoomTouchListener(ZoomImageView zoomView) {
		this.zoomView = zoomView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		zoomView.setImageMatrix(zoomView.baseMatrix);

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_POINTER_DOWN:

			zoomView.startDistance = zoomView.spacing(event);

			// Pinches that start with fingers 10 px or less apart do not enter ZOOM, which keeps
			// the later divisor startDistance away from zero.
			if (zoomView.startDistance > 10f) {
				zoomView.prevMatrix.set(zoomView.baseMatrix);

				float[] pointVals = new float[9];
				zoomView.baseMatrix.getValues(pointVals);
				zoomView.startScale = pointVals[Matrix.MSCALE_X];

				zoomView.state = State.ZOOM;
			}

			break;

		case MotionEvent.ACTION_POINTER_UP:
			zoomView.zoomOutHandled = zoomView.zoomOutDelegate.onGestureEnd(
					zoomView.baseMatrix, zoomView.minScale, zoomView.zoomMode);

			// A second finger lifting restores at least minScale unless the delegate took the
			// gesture; state returns to NONE, so the remaining finger does not pan.
			if (!zoomView.zoomOutHandled) {
				zoomView.fixScale(true, zoomView.baseMatrix, zoomView.midPoint.x,
						zoomView.midPoint.y);
			}
			zoomView.state = State.NONE;
			break;

		case MotionEvent.ACTION_DOWN:
			zoomView.prevMatrix.set(zoomView.baseMatrix);
			zoomView.startScale = zoomView.minScale;

			zoomView.lastTouch.set(event.getX(), event.getY());
			zoomView.state = State.DRAG;

			handled = true;
			break;

		case MotionEvent.ACTION_UP:
			// Uses the zoomOutHandled value from the last pointer-up or cancel, since no delegate
			// call happens here.
			if (!zoomView.zoomOutHandled) {
				zoomView.fixTranslation(zoomView.baseMatrix);
			}

			zoomView.state = State.NONE;
			handled = true;
			break;

		case MotionEvent.ACTION_CANCEL:
			zoomView.zoomOutDelegate.onGestureStart();
			zoomView.zoomOutHandled = zoomView.zoomOutDelegate.onGestureEnd(
					zoomView.baseMatrix, zoomView.minScale, zoomView.zoomMode);

			if (!zoomView.zoomOutHandled) {
				zoomView.fixScale(true, zoomView.baseMatrix, zoomView.midPoint.x,
						zoomView.midPoint.y);
				zoomView.fixTranslation(zoomView.baseMatrix);
			}

			zoomView.state = State.NONE;
			handled = true;
			break;

		case MotionEvent.ACTION_MOVE:
			if (zoomView.state == State.DRAG) {
				float dist = zoomView.distance(event.getX(), event.getY(),
						zoomView.lastTouch.x, zoomView.lastTouch.y);

				// Moves within touchSlop of the down point leave the image still. Beyond it, the
				// whole offset from the down point is applied to prevMatrix, so the image follows
				// the finger without drift.
				if (dist > zoomView.touchSlop) {

					zoomView.baseMatrix.set(zoomView.prevMatrix);

					float deltaX = event.getX() - zoomView.lastTouch.x;
					float deltaY = event.getY() - zoomView.lastTouch.y;

					zoomView.baseMatrix.postTranslate(deltaX, deltaY);

					zoomView.fixTranslation(zoomView.baseMatrix);
				}

				handled = true;

			} else if (zoomView.state == State.ZOOM) {

				float spacing = zoomView.spacing(event);

				if (spacing > zoomView.touchSlop) {
					zoomView.midPoint = zoomView.calculateMidPoint(event);

					zoomView.baseMatrix.set(zoomView.prevMatrix);

					// For example, fingers that go from 100 px to 150 px apart give scale 1.5,
					// which sets ZOOM_IN and reports startScale * 1.5 to onZoom.
					float scale = (spacing / zoomView.startDistance);

					zoomView.baseMatrix.postScale(scale, scale, zoomView.midPoint.x,
							zoomView.midPoint.y);

					zoomView.zoomOutDelegate.onZoom(zoomView.startScale * scale,
							zoomView.minScale);

					if (scale > 1f) {
						zoomView.zoomMode = ZoomMode.ZOOM_IN;
					} else if (scale < 1f) {
						zoomView.zoomMode = ZoomMode.ZOOM_OUT;
					} else {
						zoomView.zoomMode = ZoomMode.NONE;
					}

					// No minimum is applied during the pinch, so the image may shrink below the
					// fit scale until the fingers lift.
					zoomView.fixScale(false, zoomView.baseMatrix, zoomView.midPoint.x,
							zoomView.midPoint.y);
					zoomView.fixTranslation(zoomView.baseMatrix);
				}

			}
			break;
		}

		zoomView.setImageMatrix(zoomView.baseMatrix);
		// Returns false for the events marked handled, so the clickable view's own touch handling
		// still runs for them.
		return !handled;
	}

}
