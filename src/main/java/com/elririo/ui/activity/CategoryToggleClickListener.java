/*
 * Flips the activity's searchActive flag and shows or hides the search box to match, so repeated
 * taps alternate between the two states.
 */
package com.elririo.ui.activity;

import android.view.View;

class CategoryToggleClickListener implements View.OnClickListener {
	final ProductCategoryListActivity activity;
	
	/**
	 * Constructor.
	 * @param activity	ProductCategoryListActivity.
	 */
	CategoryToggleClickListener(final ProductCategoryListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.searchActive = !activity.searchActive;
		activity.setSearchBoxVisible(activity.searchActive);
	}
}
