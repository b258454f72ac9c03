/*
 * Closes the cart screen on click.
 */
package com.elririo.ui.activity;

import android.view.View;

class ShoppingCartCloseListener implements View.OnClickListener {
	final ShoppingCartActivity activity;

	ShoppingCartCloseListener(ShoppingCartActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
