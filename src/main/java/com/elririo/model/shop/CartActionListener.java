/*
 * Callback that cart tasks call once an action finishes, passing the cart and optional data.
 */
package com.elririo.model.shop;

public interface CartActionListener {
	void onCartAction(CartActionType actionType, ShoppingCart cart, Object data);
}
