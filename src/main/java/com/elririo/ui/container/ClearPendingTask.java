/*
 * Runnable that drops the fragment's paymentMethodService reference when run.
 */
package com.elririo.ui.container;

class ClearPendingTask implements Runnable {

	final GiftingReviewFragment fragment;

	ClearPendingTask(GiftingReviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.paymentMethodService = null;
	}

}
