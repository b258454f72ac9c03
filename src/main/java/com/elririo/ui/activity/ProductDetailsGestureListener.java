/*
 * Gesture listener for the product image. A confirmed single tap or a double tap opens the image
 * viewer on imageSwipeView unless it is already open.
 */
package com.elririo.ui.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ProductDetailsGestureListener extends GestureDetector.SimpleOnGestureListener {
	final ProductDetailsActivity activity;

	/**
	 * Constructor.
	 * @param activity	ProductDetailsActivity.
	 */
	ProductDetailsGestureListener(final ProductDetailsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (!activity.isImageViewerOpen) {
			activity.openImageViewer(activity.imageSwipeView);
		}
		// Returning true marks the gesture as consumed even when the viewer was already open.
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (!activity.isImageViewerOpen) {
			activity.openImageViewer(activity.imageSwipeView);
		}
		return true;		
	}
}
