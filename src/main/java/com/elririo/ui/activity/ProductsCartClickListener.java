/*
 * Opens the shopping cart from the product list and passes the activity's pageId2 under "storeID".
 * Unlike the cart button on product details, it sets no activity flags.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;

class ProductsCartClickListener implements View.OnClickListener {
	final ProductsActivity activity;
	
	/**
	 * Constructor.
	 * @param activity	ProductsActivity.
	 */
	ProductsCartClickListener(final ProductsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ShoppingCartActivity.class);
		intent.putExtra("storeID", activity.pageId2);
		activity.startActivity(intent);
	}
}
