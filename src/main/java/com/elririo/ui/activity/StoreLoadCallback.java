/*
 * Receives the cart for the checkout screen and posts the filling of the price summary to the UI
 * thread through CheckoutTotalsRunnable.
 */
package com.elririo.ui.activity;

import com.elririo.model.shop.CartActionListener;
import com.elririo.model.shop.CartActionType;
import com.elririo.model.shop.ShoppingCart;

class StoreLoadCallback implements CartActionListener {
	final ShoppingCheckoutActivity activity;

	StoreLoadCallback(ShoppingCheckoutActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onCartAction(CartActionType action, ShoppingCart cart, Object customData) {
		activity.runOnUiThread(new CheckoutTotalsRunnable(this, cart));
	}
}
