/*
 * Shows a loaded receipt: it stops the title bar indicator, hides the empty view and fills the
 * details panel from the activity's receipt field.
 */
package com.elririo.ui.activity;

import android.view.View;

import com.elririo.ui.ViewIds;

class ReceiptDetailsShowTask implements Runnable {
	
	final ReceiptDetailsActivity receiptDetailsActivity;
	
	ReceiptDetailsShowTask(ReceiptDetailsActivity receiptDetailsActivity) {
		this.receiptDetailsActivity = receiptDetailsActivity;
	}
	
	public void run() {
		// Unlike ReceiptDetailsPopulateTask, this also ends the loading indicator, so it suits the
		// end of a request.
		receiptDetailsActivity.titleBar.stopLoading();
		receiptDetailsActivity.findViewById(ViewIds.empty_view).setVisibility(View.GONE);
		receiptDetailsActivity.findViewById(ViewIds.receipt_details).setVisibility(View.VISIBLE);
		receiptDetailsActivity.showReceipt(receiptDetailsActivity.receipt);
	}
}
