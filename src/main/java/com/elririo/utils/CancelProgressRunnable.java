/*
 * Cancels the helper's progress dialog after a failed product lookup; cancel also fires
 * ProgressCancelListener.
 */
package com.elririo.utils;

class CancelProgressRunnable implements Runnable {

	final ReceiptShareHelper helper;

	CancelProgressRunnable(ReceiptShareHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		helper.progressDialog2.cancel();
	}
}
