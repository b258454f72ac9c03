/*
 * Callback for adding a repurchased receipt item to the cart. Once CartManager reports back,
 * whatever the action type or result, it opens ShoppingCartActivity from the helper's current
 * context, which must be an Activity.
 */
package com.elririo.utils;

import android.app.Activity;
import android.content.Intent;

import com.elririo.model.shop.CartActionListener;
import com.elririo.model.shop.CartActionType;
import com.elririo.model.shop.ShoppingCart;
import com.elririo.ui.activity.ShoppingCartActivity;

class CartOpenListener implements CartActionListener {

	final ReceiptShareHelper helper;

	CartOpenListener(ReceiptShareHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onCartAction(CartActionType actionType, ShoppingCart cart, Object result) {
		Intent intent = new Intent((Activity) helper.context, ShoppingCartActivity.class);
		((Activity) helper.context).startActivity(intent);
	}
}
