/*
 * Receives the cart for the checkout screen and posts the building of its item rows into the given
 * layout to the UI thread.
 */
package com.elririo.ui.activity;

import android.widget.LinearLayout;

import com.elririo.model.shop.CartActionListener;
import com.elririo.model.shop.CartActionType;
import com.elririo.model.shop.ShoppingCart;

class StoreInitCallback implements CartActionListener {
	final ShoppingCheckoutActivity activity;
	/**
	 * This is the layout that CheckoutCartItemsRunnable inserts the rows into.
	 */
	final LinearLayout layout;

	StoreInitCallback(ShoppingCheckoutActivity activity, LinearLayout layout) {
		super();
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public void onCartAction(CartActionType action, ShoppingCart cart, Object customData) {
		activity.runOnUiThread(new CheckoutCartItemsRunnable(this, cart));
	}
}
