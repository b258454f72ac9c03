/*
 * Handles a pick in the share list. It closes the list dialog first, then passes the item index to
 * ReceiptShareHelper.onShareOptionSelected.
 */
package com.elririo.utils;

import android.content.DialogInterface;

class ShareItemClickListener implements DialogInterface.OnClickListener {

	final ReceiptShareHelper helper;

	ShareItemClickListener(ReceiptShareHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		helper.onShareOptionSelected(which);
	}
}
