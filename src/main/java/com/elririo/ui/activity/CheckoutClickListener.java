/*
 * Starts payment of the order when the checkout control is clicked.
 */
package com.elririo.ui.activity;

import android.view.View;

class CheckoutClickListener implements View.OnClickListener {
	final ShoppingCheckoutActivity activity;

	CheckoutClickListener(ShoppingCheckoutActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.payOrder();
	}
}
