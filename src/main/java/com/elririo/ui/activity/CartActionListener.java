/*
 * Receives cart action callbacks for the product details screen and passes the UI work to
 * CartAddedTask on the UI thread.
 */
package com.elririo.ui.activity;

import com.elririo.model.shop.CartActionCallback;
import com.elririo.model.shop.CartActionType;
import com.elririo.model.shop.ShoppingCart;

class CartActionListener implements CartActionCallback 
{
	final ProductDetailsActivity activity;
	
	/**
	 * Constructor.
	 * @param activity	ProductDetailsActivity.
	 */
	CartActionListener(final ProductDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCartAction(CartActionType action, ShoppingCart cart, Object result) {
		// The action, cart and result are ignored, so every callback posts the same task.
		activity.runOnUiThread(new CartAddedTask(this));		
	}
}
