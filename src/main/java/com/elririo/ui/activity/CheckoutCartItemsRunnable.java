/*
 * Fills the checkout list with one view per cart item on the UI thread. It does nothing for a null
 * or empty cart.
 */
package com.elririo.ui.activity;

import com.elririo.model.shop.ShoppingCart;
import com.elririo.model.shop.ShoppingCartItem;

import java.util.List;

class CheckoutCartItemsRunnable implements Runnable {
	final StoreInitCallback listener;
	final ShoppingCart cart;

	CheckoutCartItemsRunnable(StoreInitCallback listener, ShoppingCart cart) {
		super();
		this.listener = listener;
		this.cart = cart;
	}

	@Override
	public void run() {
		if (cart != null && cart.getItemCount() > 0) {
			List<ShoppingCartItem> items = cart.getItems();

			for (int i = 0; i < items.size(); i++) {
				ShoppingCartItem cartItem = items.get(i);
				// Inserting at index i keeps cart order and places the rows ahead of any views the
				// layout already holds. For example, with one existing child, three items land at
				// 0, 1 and 2, and the old child ends up at 3.
				listener.layout.addView(listener.activity.createCartItemView(cartItem, listener.layout), i);
			}
		}
	}
}
