/*
 * Turns touches on a view into swipe, long-press or click events: down records the start and posts
 * a delayed long-press check, a move past the threshold cancels it, and up compares the total
 * travel with a 40 dp threshold and the direction flags to call a SwipeListener method or else
 * click. touchState and longPressed are shared with LongPressRunnable.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class SwipeTouchListener implements View.OnTouchListener {

	private float downX, downY, upX, upY, moveX, moveY;

	private Runnable longPressRunnable = null;

	private Context context;

	// 1: pressed, 2: swiping, 0: released
	int touchState = 1;

	private SwipeListener listener;

	// 0x1: right, 0x10: left, 0x100: down, 0x1000: up
	private int swipeFlags;

	public SwipeTouchListener(Context context, SwipeListener listener, int swipeFlags) {
		this.context = context;
		this.listener = listener;
		this.swipeFlags = swipeFlags;
	}

	boolean longPressed = false;

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// With no listener the touch isn't consumed, so the view handles it normally.
		if (listener == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			downX = event.getX();
			downY = event.getY();
			touchState = 1;
			longPressed = false;
			// A single LongPressRunnable is reused, holding the view from the first down event.
			if (longPressRunnable == null) {
				longPressRunnable = new LongPressRunnable(this, v);
			}
			v.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
			return true;
		}

		case MotionEvent.ACTION_MOVE: {
			// Once swiping, later moves are ignored; the threshold is only checked until first
			// passed.
			if (touchState != 2) {
				moveX = event.getX();
				moveY = event.getY();

				float deltaX = moveX - downX;
				float deltaY = moveY - downY;

				// horizontal swipe detection
				boolean horizontalSwipeDetected = Math.abs(deltaX) > 40 * context.getResources().getDisplayMetrics().density;
				// 40 dp scaled by density: at density 2.0 a move must exceed 80 px.
				boolean verticalSwipeDetected = Math.abs(deltaY) > 40 * context.getResources().getDisplayMetrics().density;
				if (!horizontalSwipeDetected && !verticalSwipeDetected) {
					return true;
				}
				touchState = 2;
				v.removeCallbacks(longPressRunnable);
			}
			return true;
		}
		case MotionEvent.ACTION_UP: {
			touchState = 0;
			v.removeCallbacks(longPressRunnable);
			upX = event.getX();
			upY = event.getY();

			float deltaX = upX - downX;

			float deltaY = upY - downY;

			// horizontal swipe detection
			boolean horizontalSwipeDetected = Math.abs(deltaX) > 40 * context.getResources().getDisplayMetrics().density;
			// vertical swipe detection
			boolean verticalSwipeDetected = Math.abs(deltaY) > 40 * context.getResources().getDisplayMetrics().density;
			Log.d("swipe", "deltaX:" + deltaX + ", deltaY:" + deltaY);
			// both directions detected: drop the other one if the dominant direction is enabled
			if (horizontalSwipeDetected && verticalSwipeDetected && (swipeFlags & 0x11) != 0
					&& (swipeFlags & 0x1100) != 0) {
				// E.g. deltaX=-120, deltaY=90 with left enabled: horizontal dominates, vertical is
				// dropped and onSwipeLeft fires; with left disabled both stay and the down branch
				// can fire.
				if (Math.abs(deltaX) > Math.abs(deltaY)) {
					if ((deltaX > 0 && ((swipeFlags & 0x1) != 0)) || (deltaX < 0 && ((swipeFlags & 0x10) != 0))) {
						verticalSwipeDetected = false;
					}
				} else if ((deltaY > 0 && ((swipeFlags & 0x100) != 0)) || (deltaY < 0 && ((swipeFlags & 0x1000) != 0))) {
					horizontalSwipeDetected = false;
				}
			}
			// check swipe event
			if (horizontalSwipeDetected) {
				if (deltaX > 0) {// rightward
					if ((swipeFlags & 0x1) != 0) {
						listener.onSwipeRight();
						return true;
					}
				} else if ((swipeFlags & 0x10) != 0) {// leftward
					listener.onSwipeLeft();
					return true;
				}
			}
			// A vertical swipe is consumed even when its direction is disabled, so no click
			// follows; a disabled horizontal swipe falls through instead.
			if (verticalSwipeDetected) {
				if (deltaY > 0) {// downward
					if ((swipeFlags & 0x100) != 0) {
						listener.onSwipeDown();
					}
				} else {// upward
					if ((swipeFlags & 0x1000) != 0) {
						listener.onSwipeUp();
					}
				}
				return true;
			}
			// Reached when no direction passed the threshold, or only a disabled horizontal one
			// did.
			if (!longPressed) {// normal click
				v.performClick();
				return false;
			}
			return true;
		}
		// Cancel and other actions end the gesture without any callback.
		default: {
			touchState = 0;
			v.removeCallbacks(longPressRunnable);

		}
			break;
		}
		return true;
	}

}
