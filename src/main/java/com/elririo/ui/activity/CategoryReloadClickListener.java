/*
 * Reload button handler that loads the category this screen already shows, passing true where a
 * tapped row passes false.
 */
package com.elririo.ui.activity;

import android.view.View;

class CategoryReloadClickListener implements View.OnClickListener {
	final ProductCategoryListActivity activity;
	
	/**
	 * Constructor.
	 * @param activity	ProductCategoryListActivity.
	 */
	CategoryReloadClickListener(final ProductCategoryListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.loadCategory(activity.storeCategory, true);
	}
}
