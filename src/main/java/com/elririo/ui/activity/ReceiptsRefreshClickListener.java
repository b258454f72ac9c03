/*
 * Refresh button that reloads the receipts list by calling loadReceipts with true.
 */
package com.elririo.ui.activity;

import android.view.View;

class ReceiptsRefreshClickListener implements View.OnClickListener {
	
	final ReceiptsActivity receiptsActivity;
	
	ReceiptsRefreshClickListener(ReceiptsActivity receiptsActivity) {
		this.receiptsActivity = receiptsActivity;
	}
	
	public void onClick(View v) {
		receiptsActivity.loadReceipts(true);
	}
}
