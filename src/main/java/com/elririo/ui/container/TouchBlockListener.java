package com.elririo.ui.container;

import android.view.MotionEvent;
import android.view.View;

/**
 * Used to block touch events from passing to views below the current one.
 */
class TouchBlockListener implements View.OnTouchListener {
	CreateAccountFragment host;

	TouchBlockListener(CreateAccountFragment host) {
		this.host = host;
    }

	/**
	 * Returning true marks the event as handled, so views below never receive it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// consume every touch event
		return true;
	}
}
