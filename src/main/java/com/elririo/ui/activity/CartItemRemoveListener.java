/*
 * Receives the cart's report after an item removal and moves the row cleanup onto the UI thread,
 * whichever thread the report arrives on.
 */
package com.elririo.ui.activity;

import android.view.View;

import com.elririo.model.shop.CartActionListener;
import com.elririo.model.shop.CartActionType;
import com.elririo.model.shop.ShoppingCart;

class CartItemRemoveListener implements CartActionListener {
	final ShoppingCartActivity activity;
	final View view;

	CartItemRemoveListener(ShoppingCartActivity activity, View view) {
		super();
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onCartAction(CartActionType action, ShoppingCart cart, Object customData) {
		// The action type and customData are ignored; every report triggers the same cleanup.
		activity.runOnUiThread(new CartItemRemoveRunnable(this, cart));
	}
}
