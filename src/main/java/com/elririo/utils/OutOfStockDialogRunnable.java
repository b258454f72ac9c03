/*
 * Shows an out-of-stock alert with a single okay button in the helper's current context. It is
 * posted to the UI thread when the related-products lookup fails or returns no products.
 */
package com.elririo.utils;

import android.app.AlertDialog;

import com.elririo.ui.StringResources;

class OutOfStockDialogRunnable implements Runnable {

	final ReceiptShareHelper helper;

	OutOfStockDialogRunnable(ReceiptShareHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(helper.context);
		builder.setTitle(StringResources.out_of_stock_first_captalized).setMessage(StringResources.product_not_found).setPositiveButton(StringResources.okay, null).create().show();
	}
}
