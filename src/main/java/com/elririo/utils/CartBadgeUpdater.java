/*
 * Refreshes the cart badge in a view through CartManager; the context must be an Activity for the
 * callback's cast.
 */
package com.elririo.utils;

import android.content.Context;
import android.view.View;

import com.elririo.model.shop.CartManager;

public class CartBadgeUpdater {

	public static void updateCartBadge(Context context, View view) {
		CartManager.getInstance().updateItem(new CartBadgeListener(context, view), false);
	}

}
