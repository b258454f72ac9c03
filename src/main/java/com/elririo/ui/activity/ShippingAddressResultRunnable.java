/*
 * Completes a successful shipping address request. It dismisses the progress dialog, returns a
 * result to the caller depending on the action, shows a success toast and closes the screen.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.elririo.model.shop.Address;
import com.elririo.services.ShippingAddressService;
import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;

class ShippingAddressResultRunnable implements Runnable {
	final ShippingInfoActivity activity;
	final ShippingAddressService.Action action;
	final Object result;

	ShippingAddressResultRunnable(ShippingInfoActivity activity, ShippingAddressService.Action action, Object result) {
		this.activity = activity;
		this.action = action;
		this.result = result;
	}

	@Override
	public void run() {
		activity.dismissDialog(activity.progressDialog);
		activity.progressDialog = null;
		Toast toast;

		switch (action) {
		case AddAddress:
			// The new address goes back to the caller under the key objectID. The cast throws
			// ClassCastException if the result is not an Address.
			final Intent intent = new Intent();
			intent.putExtra("objectID", (Address)result);
			activity.setResult(Activity.RESULT_OK, intent);
			toast = Toast.makeText(activity.getApplicationContext(), TextHelper.getAppString(StringResources.add_address_success), Toast.LENGTH_SHORT);
			toast.show();
			break;
		case UpdateAddress:
			toast = Toast.makeText(activity.getApplicationContext(), TextHelper.getAppString(StringResources.update_address_success), Toast.LENGTH_SHORT);
			toast.show();
			// An update returns only RESULT_OK, with no data.
			activity.setResult(Activity.RESULT_OK);
			break;
		}

		// Runs for every action; for any action other than the two cases, the screen closes
		// without setting a result.
		activity.finish();
	}
}
