/*
 * Holds the checkout activity and takes no action when a cart action is reported.
 */
package com.elririo.ui.activity;

import com.elririo.model.shop.CartActionListener;
import com.elririo.model.shop.CartActionType;
import com.elririo.model.shop.ShoppingCart;

class ImportCallback implements CartActionListener {
	final ShoppingCheckoutActivity activity;

	ImportCallback(ShoppingCheckoutActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onCartAction(CartActionType action, ShoppingCart cart, Object customData) {

	}
}
