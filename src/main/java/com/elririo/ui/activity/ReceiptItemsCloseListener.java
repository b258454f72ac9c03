/*
 * Click handler that closes the receipt items screen by finishing its activity.
 */
package com.elririo.ui.activity;

import android.view.View;

class ReceiptItemsCloseListener implements View.OnClickListener {
	
	final ReceiptItemsActivity receiptItemsActivity;
	
	ReceiptItemsCloseListener(ReceiptItemsActivity receiptItemsActivity) {
		this.receiptItemsActivity = receiptItemsActivity;
	}
	
	public void onClick(View v) {
		receiptItemsActivity.finish();
	}
}
