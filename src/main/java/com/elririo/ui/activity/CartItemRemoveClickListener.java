/*
 * Removes one cart row when its remove control is clicked, handing the item and its row view to
 * the cart activity.
 */
package com.elririo.ui.activity;

import android.view.View;

import com.elririo.model.shop.ShoppingCartItem;

class CartItemRemoveClickListener implements View.OnClickListener {
	final ShoppingCartActivity activity;
	final View view;
	final ShoppingCartItem item;

	CartItemRemoveClickListener(ShoppingCartActivity activity, View view, ShoppingCartItem item) {
		super();
		this.activity = activity;
		this.view = view;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// A row that has already been taken out of the container no longer has the container as
		// its parent, so repeated taps on a removed row do nothing.
		if (view.getParent() == activity.itemsContainer) {
			activity.removeItem(item, view);
		}
	}
}
