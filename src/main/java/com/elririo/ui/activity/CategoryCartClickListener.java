/*
 * Opens ShoppingCartActivity from the category list and passes the activity's pageId under the
 * extra key "storeID".
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;

class CategoryCartClickListener implements View.OnClickListener {
	final ProductCategoryListActivity activity;
	
	/**
	 * Constructor.
	 * @param activity	ProductCategoryListActivity.
	 */
	CategoryCartClickListener(final ProductCategoryListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ShoppingCartActivity.class);
		// The key here is "storeID", not the "pageID" key that the category and product screens
		// use for the same value.
		intent.putExtra("storeID", activity.pageId);
		activity.startActivity(intent);
	}
}
