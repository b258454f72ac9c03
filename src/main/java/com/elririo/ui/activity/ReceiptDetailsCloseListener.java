/*
 * Click handler that closes the receipt details screen by finishing its activity.
 */
package com.elririo.ui.activity;

import android.view.View;

class ReceiptDetailsCloseListener implements View.OnClickListener {

	final ReceiptDetailsActivity receiptDetailsActivity;
	
	ReceiptDetailsCloseListener(ReceiptDetailsActivity receiptDetailsActivity) {
		this.receiptDetailsActivity = receiptDetailsActivity;
	}
	
	public void onClick(View v) {
		receiptDetailsActivity.finish();
	}
}
