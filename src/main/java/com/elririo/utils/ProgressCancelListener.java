/*
 * When the loading dialog is cancelled, it stops the running related-products request and clears
 * the helper's reference to it; a null field is left as it is.
 */
package com.elririo.utils;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {

	final ReceiptShareHelper helper;

	ProgressCancelListener(ReceiptShareHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (helper.shopService != null) {
			helper.shopService.cancel();
			helper.shopService = null;
		}
	}
}
