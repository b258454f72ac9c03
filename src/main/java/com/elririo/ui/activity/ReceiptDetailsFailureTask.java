/*
 * Shows a load-failure state on the receipt details screen after a failed request.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;

class ReceiptDetailsFailureTask implements Runnable {
	
	final ReceiptDetailsActivity receiptDetailsActivity;
	
	ReceiptDetailsFailureTask(ReceiptDetailsActivity receiptDetailsActivity) {
		this.receiptDetailsActivity = receiptDetailsActivity;
	}
	
	public void run() {
		receiptDetailsActivity.titleBar.stopLoading();
		// The empty view changes only when no receipt is loaded yet; if one is already shown, a
		// failed reload only stops the title bar indicator and the old details stay.
		if (receiptDetailsActivity.receipt == null) {
			((TextView) receiptDetailsActivity.findViewById(ViewIds.empty_text)).setText(StringResources.loading_fail);
			// INVISIBLE hides the spinner but keeps its space in the layout.
			receiptDetailsActivity.findViewById(ViewIds.empty_spinner).setVisibility(View.INVISIBLE);
		}
	}
}
