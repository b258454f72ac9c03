/*
 * Close button handler for the product details screen; it finishes the activity, which returns to
 * the screen that opened it.
 */
package com.elririo.ui.activity;

import android.view.View;

class ProductDetailsCloseListener implements View.OnClickListener {
	final ProductDetailsActivity activity;

	/**
	 * Constructor.
	 * @param activity	ProductDetailsActivity.
	 */
	ProductDetailsCloseListener(final ProductDetailsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
