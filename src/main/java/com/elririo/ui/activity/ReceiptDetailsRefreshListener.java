/*
 * Click handler that calls openReturnItems on the receipt details screen, the same call that
 * ReceiptDetailsReloadListener makes.
 */
package com.elririo.ui.activity;

import android.view.View;

class ReceiptDetailsRefreshListener implements View.OnClickListener {
	
	final ReceiptDetailsActivity receiptDetailsActivity;
	
	ReceiptDetailsRefreshListener(ReceiptDetailsActivity receiptDetailsActivity) {
		this.receiptDetailsActivity = receiptDetailsActivity;
	}
	
	public void onClick(View v) {
		receiptDetailsActivity.openReturnItems();
	}
}
