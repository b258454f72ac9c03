/*
 * Dismisses any progress dialog, then closes the shop details screen with RESULT_OK, so the
 * calling screen receives a success result.
 */
package com.elririo.ui.activity;

import android.app.Activity;

class ShopDetailsSuccessRunnable implements Runnable {
	final ShopDetailsActivity activity;

	ShopDetailsSuccessRunnable(ShopDetailsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}

		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
