/*
 * Runs on the UI thread and either shows the cart's total quantity in the badge text view found
 * under the listener's view or hides that view. If the text view is not found, the step is skipped
 * without error.
 */
package com.elririo.utils;

import android.view.View;
import android.widget.TextView;

import com.elririo.model.shop.ShoppingCart;
import com.elririo.ui.ViewIds;

class CartBadgeUpdateRunnable implements Runnable {

	final CartBadgeListener listener;
	final ShoppingCart cart;

	CartBadgeUpdateRunnable(CartBadgeListener listener, ShoppingCart shoppingcart) {
		this.listener = listener;
		cart = shoppingcart;
	}

	@Override
	public void run() {
		int count = cart.getTotalQuantity();

		// The badge is only shown and updated for a positive count. At zero it is hidden.
		if (count > 0) {
			TextView countTextView = (TextView) listener.view.findViewById(ViewIds.title);
			if (countTextView != null) {
				// Concatenating with an empty string turns the int into its decimal text, so 4
				// becomes "4".
				countTextView.setText("" + count);
				countTextView.setVisibility(View.VISIBLE);
			}
		} else {
			TextView countTextView = (TextView) listener.view.findViewById(ViewIds.title);
			if (countTextView != null) {
				countTextView.setVisibility(View.GONE);
			}
		}
	}
}
