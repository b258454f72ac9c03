/*
 * Click handler that calls openReturnItems on the receipt details screen, matching
 * ReceiptDetailsRefreshListener.
 */
package com.elririo.ui.activity;

import android.view.View;

class ReceiptDetailsReloadListener implements View.OnClickListener {
	
	final ReceiptDetailsActivity receiptDetailsActivity;
	
	ReceiptDetailsReloadListener(ReceiptDetailsActivity receiptDetailsActivity) {
		this.receiptDetailsActivity = receiptDetailsActivity;
	}

	public void onClick(View v) {
		receiptDetailsActivity.openReturnItems();
	}
	
}
