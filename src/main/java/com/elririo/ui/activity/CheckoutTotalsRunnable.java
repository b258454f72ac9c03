/*
 * Fills the checkout summary on the UI thread once the cart arrives: subtotal, tax, shipping and
 * grand total, then the discount views.
 */
package com.elririo.ui.activity;

import com.elririo.model.shop.ShoppingCart;
import com.elririo.utils.CurrencyFormatter;

class CheckoutTotalsRunnable implements Runnable {
	final StoreLoadCallback listener;
	final ShoppingCart cart;

	CheckoutTotalsRunnable(StoreLoadCallback listener, ShoppingCart cart) {
		super();
		this.listener = listener;
		this.cart = cart;
	}

	@Override
	public void run() {
		// The subtotal is stored on the activity first, because the tax line below reads it back
		// from there.
		listener.activity.subtotal = cart.getTotalPrice();
		listener.activity.subTotalView.setText(CurrencyFormatter.formatAmount(listener.activity.subtotal));
		// Tax is the subtotal times the activity's rate. For example, a subtotal of 20 and a rate
		// of 0.08 shows 1.6 before formatting.
		listener.activity.taxView.setText(CurrencyFormatter.formatAmount(listener.activity.subtotal * listener.activity.taxRate));
		listener.activity.shippingCostView.setText(CurrencyFormatter.formatAmount(listener.activity.shippingCost));
		listener.activity.totalView.setText(CurrencyFormatter.formatAmount(listener.activity.getTotal()));
		listener.activity.updateDiscountViews();
	}
}
