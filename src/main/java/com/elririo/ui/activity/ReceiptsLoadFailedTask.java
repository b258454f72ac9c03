/*
 * Ends a failed receipts request and puts the failure text and the empty-receipts icon into the
 * list's empty view. Adapter rows are left as they were, so the message shows only when the list
 * is empty.
 */
package com.elririo.ui.activity;

import com.elririo.ui.Drawable2;
import com.elririo.ui.StringResources;
import com.elririo.ui.view.EmptyView;

class ReceiptsLoadFailedTask implements Runnable {
	
	final ReceiptsActivity receiptsActivity;
	
	ReceiptsLoadFailedTask(ReceiptsActivity receiptsActivity) {
		this.receiptsActivity = receiptsActivity;
	}
	
	public void run() {
		receiptsActivity.onRequestFinished();
		((EmptyView) receiptsActivity.receiptList.getEmptyView()).showMessageWithImageResource(StringResources.loading_fail, Drawable2.icon_empty_receipts);
	}
}
