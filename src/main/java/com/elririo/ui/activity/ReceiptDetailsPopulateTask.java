/*
 * Swaps the empty placeholder for the details panel and fills that panel from the activity's
 * current receipt.
 */
package com.elririo.ui.activity;

import android.view.View;

import com.elririo.ui.ViewIds;

class ReceiptDetailsPopulateTask implements Runnable {

	final ReceiptDetailsActivity receiptDetailsActivity;
	
	ReceiptDetailsPopulateTask(ReceiptDetailsActivity receiptDetailsActivity) {
		this.receiptDetailsActivity = receiptDetailsActivity;
	}
	
	public void run() {
		receiptDetailsActivity.findViewById(ViewIds.empty_view).setVisibility(View.GONE);
		receiptDetailsActivity.findViewById(ViewIds.receipt_details).setVisibility(View.VISIBLE);
		// The receipt field is read when the task runs, so it must be set before the task is
		// posted.
		receiptDetailsActivity.showReceipt(receiptDetailsActivity.receipt);
	}
}
