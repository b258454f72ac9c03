/*
 * Finishes a successful receipts request, loads the result into the adapter and sets the list's
 * empty view to the no-receipts message and icon.
 */
package com.elririo.ui.activity;

import com.elririo.model.receipt.Receipt;
import com.elririo.ui.StringResources;
import com.elririo.ui.Drawable2;
import com.elririo.ui.view.EmptyView;

import java.util.List;

class ReceiptsListUpdateTask implements Runnable {
	
	final ReceiptsActivity receiptsActivity;
	final Object receiptList;
	
	ReceiptsListUpdateTask(ReceiptsActivity receiptsActivity, Object receiptList) {
		this.receiptsActivity = receiptsActivity;
		this.receiptList = receiptList;
	}
	
	public void run() {
		// The request is marked finished before the list changes.
		receiptsActivity.onRequestFinished();
		// The unchecked cast needs a List of Receipt from the caller; wrong element types fail
		// only later, when the adapter reads them.
		receiptsActivity.adapter.setReceipts((List<Receipt>) receiptList);
		// The empty-view message set next appears only when the adapter has no rows.
		receiptsActivity.adapter.notifyDataSetChanged();
		((EmptyView) receiptsActivity.receiptList.getEmptyView()).showMessageWithImageResource(StringResources.no_receipts, Drawable2.icon_empty_receipts);
	}
}
