/*
 * Cleans up after a failed shipping address request on the UI thread. It dismisses and forgets the
 * progress dialog, shows a toast matching the request's action, then drops the service reference.
 */
package com.elririo.ui.activity;

import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;

class ShippingAddressErrorRunnable implements Runnable {
	final ShippingInfoActivity activity;

	ShippingAddressErrorRunnable(ShippingInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.dismissDialog(activity.progressDialog);
		activity.progressDialog = null;
		Toast toast;

		// The action is read from the service before the reference is cleared. Actions other than
		// the two below show no toast.
		switch (activity.shippingService.getAction()) {
		case AddAddress:
			toast = Toast.makeText(activity.getApplicationContext(), TextHelper.getAppString(StringResources.add_address_failed), Toast.LENGTH_SHORT);
			toast.show();
			break;
		case UpdateAddress:
			toast = Toast.makeText(activity.getApplicationContext(), TextHelper.getAppString(StringResources.update_address_failed), Toast.LENGTH_SHORT);
			toast.show();
			break;
		}

		// This must stay last, since the switch above reads this field.
		activity.shippingService = null;
	}
}
