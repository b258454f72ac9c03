/*
 * Runs on the UI thread after a removal. It takes the cart's current item list, drops the removed
 * row, shows the empty state once no rows remain, and recomputes the total.
 */
package com.elririo.ui.activity;

import com.elririo.model.shop.ShoppingCart;

class CartItemRemoveRunnable implements Runnable {
	final CartItemRemoveListener listener;
	final ShoppingCart cart;

	CartItemRemoveRunnable(CartItemRemoveListener listener, ShoppingCart cart) {
		super();
		this.listener = listener;
		this.cart = cart;
	}

	@Override
	public void run() {
		listener.activity.cartItems = cart.getItems();
		listener.activity.itemsContainer.removeView(listener.view);
		listener.activity.itemsContainer.invalidate();

		// The empty state is decided by the number of remaining row views, not by the number of
		// cart items.
		if (listener.activity.itemsContainer.getChildCount() == 0) {
			listener.activity.showEmptyState();
		}

		listener.activity.updateTotal();
	}
}
