/*
 * Back button handler for the product list that calls the activity's onBackPressed, so it acts
 * like the system back key.
 */
package com.elririo.ui.activity;

import android.view.View;

class ProductsBackClickListener implements View.OnClickListener {
	final ProductsActivity activity;
	
	/**
	 * Constructor.
	 * @param activity	ProductsActivity.
	 */
	ProductsBackClickListener(final ProductsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
