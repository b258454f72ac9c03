/*
 * Dismisses the helper's progress dialog after a successful lookup; unlike cancel, dismiss fires
 * no cancel listener.
 */
package com.elririo.utils;

class DismissProgressRunnable implements Runnable {

	final ReceiptShareHelper helper;

	DismissProgressRunnable(ReceiptShareHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		helper.progressDialog2.dismiss();
	}
}
