/*
 * Runnable that builds a PayPal checkout intent from the service that AppStateManager supplies for
 * the fragment's activity. It passes a new PayPalDelegate, then starts the checkout from the
 * fragment with request code 3, so the result returns to the fragment.
 */
package com.elririo.ui.container;

import android.content.Context;
import android.content.Intent;

import com.elririo.utils.settings.AppStateManager;
import com.paypal.android.MEP.PayPalPayment;

class PayPalStartTask implements Runnable {

	final GiftingReviewFragment fragment;

	final PayPalPayment payment;

	PayPalStartTask(GiftingReviewFragment fragment, PayPalPayment payment) {
		this.fragment = fragment;
		this.payment = payment;
	}

	@Override
	public void run() {
		Intent checkoutIntent = AppStateManager.getInstance()
				.getPayPalService((Context) fragment.getActivity())
				.checkout(payment, fragment.getActivity(),
						new PayPalDelegate());
		fragment.startActivityForResult(checkoutIntent, 3);
	}

}
