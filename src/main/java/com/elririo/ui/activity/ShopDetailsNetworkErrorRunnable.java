/*
 * Dismisses any progress dialog, shows a network error toast and closes the shop details screen.
 */
package com.elririo.ui.activity;

import android.widget.Toast;

import com.elririo.ui.StringResources;

class ShopDetailsNetworkErrorRunnable implements Runnable {
	final ShopDetailsActivity activity;

	ShopDetailsNetworkErrorRunnable(ShopDetailsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}

		Toast.makeText(activity, StringResources.network_error, Toast.LENGTH_SHORT).show();
		activity.finish();
	}
}
