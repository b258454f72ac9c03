/*
 * Runnable that reloads the payment methods from userInfo, rebuilds the payment spinner, then
 * clears paymentMethodService.
 */
package com.elririo.ui.container;

class RefreshTask implements Runnable {

	final GiftingReviewFragment fragment;

	RefreshTask(GiftingReviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.paymentMethods = fragment.userInfo.getPaymentMethods();
		fragment.setupPaymentSpinner();
		fragment.paymentMethodService = null;
	}

}
