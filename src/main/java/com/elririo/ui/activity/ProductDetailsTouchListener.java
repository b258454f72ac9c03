/*
 * Touch guard. On a press down it asks the activity to validate the chosen options, and it
 * consumes the event when validation fails, so the view's own handling is skipped.
 */
package com.elririo.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class ProductDetailsTouchListener implements View.OnTouchListener {
	final ProductDetailsActivity activity;

	/**
	 * Constructor.
	 * @param activity	ProductDetailsActivity.
	 */
	ProductDetailsTouchListener(final ProductDetailsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!activity.validateOptionsSelected()) {
				return true;
			}
		}
		// Moves, releases and press-downs that pass validation return false, so the view handles
		// them normally.
		return false;
	}
}
