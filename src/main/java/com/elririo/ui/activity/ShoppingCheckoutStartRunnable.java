/*
 * Opens the checkout screen, passing the order as an extra under the key "shop order".
 */
package com.elririo.ui.activity;

import android.content.Intent;

import com.elririo.model.shop.ShopOrder;

class ShoppingCheckoutStartRunnable implements Runnable {
	final ShoppingCartActivity activity;
	final Object order;

	ShoppingCheckoutStartRunnable(ShoppingCartActivity activity, Object order) {
		super();
		this.activity = activity;
		this.order = order;
	}

	@Override
	public void run() {
		final Intent i = new Intent(activity, ShoppingCheckoutActivity.class);
		// The cast throws ClassCastException if the order is not a ShopOrder.
		i.putExtra("shop order", (ShopOrder) order);
		activity.startActivity(i);
	}
}
