/*
 * Rebuilds the whole cart list on the UI thread after the cart reports a change. Rows are cleared
 * and recreated from the cart's current items, with an empty state shown instead when there are
 * none.
 */
package com.elririo.ui.activity;

import android.widget.LinearLayout;

import com.elririo.model.shop.ShoppingCart;
import com.elririo.model.shop.ShoppingCartItem;
import com.elririo.ui.ViewIds;

class CartRefreshRunnable implements Runnable {
	final ShoppingCartChangeListener listener;
	final ShoppingCart cart;

	CartRefreshRunnable(ShoppingCartChangeListener listener, ShoppingCart cart) {
		super();
		this.listener = listener;
		this.cart = cart;
	}

	@Override
	public void run() {
		listener.activity.cartItems = cart.getItems();
		// The container is looked up again on each refresh and stored on the activity. The remove
		// listeners compare row parents against this field and remove rows from it.
		listener.activity.itemsContainer = (LinearLayout) listener.activity.findViewById(ViewIds.shop_cart_items);
		listener.activity.itemsContainer.removeAllViews();

		if (listener.activity.cartItems.size() == 0) {
			listener.activity.showEmptyState();
		} else {
			listener.activity.showCartSummary();

			for (int i = 0; i < listener.activity.cartItems.size(); i++) {
				listener.activity.addItemView(listener.activity.cartItems.get(i));
			}
		}

		// Runs in both branches, so the total is also refreshed for an empty cart.
		listener.activity.updateTotal();
	}
}
