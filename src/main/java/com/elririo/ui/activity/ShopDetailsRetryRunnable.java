/*
 * Dismisses any progress dialog and binds the shop to the details screen again.
 */
package com.elririo.ui.activity;

class ShopDetailsRetryRunnable implements Runnable {
	final ShopDetailsActivity activity;

	ShopDetailsRetryRunnable(ShopDetailsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}

		activity.bindShop();
	}
}
