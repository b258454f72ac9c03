/*
 * Opens the details screen for a tapped receipt row and records a tracking event first.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elririo.model.receipt.Receipt;
import com.elririo.utils.log.TrackingManager;

class ReceiptsItemClickListener implements AdapterView.OnItemClickListener {

	final ReceiptsActivity receiptsActivity;
	
	ReceiptsItemClickListener(ReceiptsActivity receiptsActivity) {
		this.receiptsActivity = receiptsActivity;
	}
	
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Rows whose adapter item is not a Receipt are ignored, and instanceof also rejects null
		// items.
		if (receiptsActivity.adapter.getItem(position)  instanceof Receipt) {
			Receipt receipt = (Receipt) receiptsActivity.adapter.getItem(position);
			if (receipt != null) {
				TrackingManager.trackReceipt(receipt);
				Intent intent = new Intent(receiptsActivity, ReceiptDetailsActivity.class);
				// In standalone mode the details screen gets is_return_receipt set to true;
				// otherwise that extra is absent.
				if (receiptsActivity.standalone) {
					intent.putExtra("is_return_receipt", true);
				}
				
				intent.putExtra("receipt", receipt);
				receiptsActivity.startActivity(intent);
			}
		}
	}
}
