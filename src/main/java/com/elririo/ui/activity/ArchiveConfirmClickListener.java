/*
 * Handles a dialog button by closing the dialog first and then asking the voucher details activity
 * to refresh the order captured when the listener was built.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

import com.elririo.model.store.Order;

class ArchiveConfirmClickListener implements DialogInterface.OnClickListener {

	final VoucherDetailsActivity activity;
	final Order order;

	ArchiveConfirmClickListener(VoucherDetailsActivity activity, Order order){
		this.activity = activity;
		this.order = order;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.refreshOrder(order);
	}
}
