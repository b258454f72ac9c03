/*
 * Shows a short toast saying the checkout service could not be started. As a Runnable, it can be
 * posted to the UI thread.
 */
package com.elririo.ui.activity;

import android.widget.Toast;

class CheckoutStartFailedRunnable implements Runnable {
	final ShoppingCartActivity activity;

	CheckoutStartFailedRunnable(ShoppingCartActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		Toast.makeText(activity, "Start Checkout Service failed", Toast.LENGTH_SHORT).show();
	}
}
