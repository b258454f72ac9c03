/*
 * Runs when the archive confirmation dialog is accepted. It closes the dialog first, then asks the
 * activity to update the order captured at construction.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

import com.elririo.model.store.Order;

/**
 * Listener for the archive confirmation dialog.
 */
class LinkGiftCardResultConfirmListener implements DialogInterface.OnClickListener {

	final LinkGiftCardResultActivity activity;
	final Order order;

	LinkGiftCardResultConfirmListener(LinkGiftCardResultActivity act, Order orderObject) {
		activity = act;
		order = orderObject;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		activity.requestOrderUpdate(order);
	}
}
