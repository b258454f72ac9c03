/*
 * Opens the shopping cart from product details and passes pageId under the extra key "storeID".
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;

class ProductDetailsCartClickListener implements View.OnClickListener {
	final ProductDetailsActivity activity;

	/**
	 * Constructor.
	 * @param activity	ProductDetailsActivity.
	 */
	ProductDetailsCartClickListener(final ProductDetailsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ShoppingCartActivity.class);
		// CLEAR_TOP with SINGLE_TOP returns to a cart screen already in the task and closes the
		// screens above it, instead of stacking another copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("storeID", activity.pageId);
		activity.startActivity(intent);
	}
}
