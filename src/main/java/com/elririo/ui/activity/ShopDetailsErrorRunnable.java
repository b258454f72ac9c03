/*
 * Handles a failed shop details request on the UI thread by dismissing any progress dialog and
 * showing a network error toast.
 */
package com.elririo.ui.activity;

import android.widget.Toast;

import com.elririo.services.ServiceRequest;
import com.elririo.services.ShopMarkService;
import com.elririo.ui.StringResources;

class ShopDetailsErrorRunnable implements Runnable {
	final ShopDetailsActivity activity;
	final ServiceRequest error;

	ShopDetailsErrorRunnable(ShopDetailsActivity activity, ServiceRequest error) {
		super();
		this.activity = activity;
		this.error = error;
	}

	@Override
	public void run() {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}

		// A failed ShopMarkService request keeps the screen open. Any other failed request closes
		// the screen after the toast.
		if (error instanceof ShopMarkService) {
			Toast.makeText(activity, StringResources.network_error, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, StringResources.network_error, Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}
}
