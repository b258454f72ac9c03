/*
 * Callbacks for a swipe gesture with its velocity, and for show and hide events.
 */
package com.elririo.ui.view;

import android.view.MotionEvent;

public interface SwipeGestureListener
{
	public boolean onSwipe(MotionEvent event, float velocity);
	public void onShow();
	public void onHide();
}
