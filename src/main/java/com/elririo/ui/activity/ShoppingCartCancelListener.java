/*
 * When its dialog is cancelled, cancels the pending cart request and clears the reference to it.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

class ShoppingCartCancelListener implements DialogInterface.OnCancelListener {
	final ShoppingCartActivity activity;

	ShoppingCartCancelListener(ShoppingCartActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// A request must be set here; a null reference would throw NullPointerException.
		activity.cartRequest.cancel();
		activity.cartRequest = null;
	}
}
