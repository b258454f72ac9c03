/*
 * Reload button handler that calls the activity's refresh with true and then false as its two
 * flags.
 */
package com.elririo.ui.activity;

import android.view.View;

class ProductsReloadClickListener implements View.OnClickListener {
	final ProductsActivity activity;
	
	/**
	 * Constructor.
	 * @param activity	ProductsActivity.
	 */
	ProductsReloadClickListener(final ProductsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.refresh(true, false);
	}
}
