/*
 * Reports a failed payment to the checkout activity.
 */
package com.elririo.ui.activity;

class ErrorRunnable implements Runnable {
	final ShoppingCheckoutActivity activity;

	ErrorRunnable(ShoppingCheckoutActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.onPaymentFinished(false);
	}
}
