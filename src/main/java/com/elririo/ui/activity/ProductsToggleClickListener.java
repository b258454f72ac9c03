/*
 * Flips the product list's searchActive flag and shows or hides the search box to match, so taps
 * alternate between the two states.
 */
package com.elririo.ui.activity;

import android.view.View;

class ProductsToggleClickListener implements View.OnClickListener {
	final ProductsActivity activity;
	
	/**
	 * Constructor.
	 * @param activity	ProductsActivity.
	 */
	ProductsToggleClickListener(final ProductsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.searchActive = !activity.searchActive;
		activity.setSearchBoxVisible(activity.searchActive);
	}	
}
