/*
 * Sets the image view's ready flag whenever the retry button is touched, and returns false so the
 * click still fires.
 */
package com.elririo.ui.view;

import android.view.MotionEvent;
import android.view.View;

class RetryTouchListener implements View.OnTouchListener {
	final NoImagePlaceholderRunnable parent;

	RetryTouchListener(NoImagePlaceholderRunnable t) {
		parent = t;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		parent.imageView.ready = true;
		return false;
	}
}
