/*
 * Receives CartManager's result and posts a CartBadgeUpdateRunnable to the activity's UI thread,
 * so the badge view changes happen there whatever thread calls back. The stored context must be an
 * Activity for the cast.
 */
package com.elririo.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.elririo.model.shop.CartActionListener;
import com.elririo.model.shop.CartActionType;
import com.elririo.model.shop.ShoppingCart;

final class CartBadgeListener implements CartActionListener {

	final Context context;
	final View view;

	CartBadgeListener(Context context1, View view1) {
		context = context1;
		view = view1;
	}

	@Override
	public void onCartAction(CartActionType actionType, ShoppingCart cart, Object result) {
		((Activity) context).runOnUiThread(new CartBadgeUpdateRunnable(this, cart));
	}
}
