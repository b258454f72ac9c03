/*
 * Click handler that passes a tap to the category list activity's onBackPressed, so it acts like
 * the system back key.
 */
package com.elririo.ui.activity;

import android.view.View;

class CategoryBackClickListener implements View.OnClickListener {
	final ProductCategoryListActivity activity;
	
	/**
	 * Constructor.
	 * @param activity	ProductCategoryListActivity.
	 */
	CategoryBackClickListener(final ProductCategoryListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
