package com.elririo.ui.activity;

import android.view.View;

/**
 * Retry button: reloads the receipt by its order id; receipt must be non-null when clicked.
 */
class ReceiptDetailsRetryListener implements View.OnClickListener {
	
	final ReceiptDetailsActivity receiptDetailsActivity;
	
	ReceiptDetailsRetryListener(ReceiptDetailsActivity receiptDetailsActivity) {
		this.receiptDetailsActivity = receiptDetailsActivity;
	}
	
	public void onClick(View v) {
		receiptDetailsActivity.loadReceipt(receiptDetailsActivity.receipt.getOrderId(), true);
	}
}
