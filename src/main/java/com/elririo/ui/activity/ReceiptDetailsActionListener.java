/*
 * Click handler that asks the receipt details screen to open its receipts list.
 */
package com.elririo.ui.activity;

import android.view.View;

class ReceiptDetailsActionListener implements View.OnClickListener {

	final ReceiptDetailsActivity receiptDetailsActivity;
	
	ReceiptDetailsActionListener(ReceiptDetailsActivity receiptDetailsActivity) {
		this.receiptDetailsActivity = receiptDetailsActivity;
	}
	
	public void onClick(View v) {
		receiptDetailsActivity.openReceiptsList();
	}
}
