/*
 * Receives cart change reports and posts a full list rebuild to the UI thread. The action type and
 * custom data are not examined.
 */
package com.elririo.ui.activity;

import com.elririo.model.shop.CartActionListener;
import com.elririo.model.shop.CartActionType;
import com.elririo.model.shop.ShoppingCart;

class ShoppingCartChangeListener implements CartActionListener {
	final ShoppingCartActivity activity;

	ShoppingCartChangeListener(ShoppingCartActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onCartAction(CartActionType action, ShoppingCart cart, Object customData) {
		activity.runOnUiThread(new CartRefreshRunnable(this, cart));
	}
}
