package com.elririo.ui.activity;

import android.content.DialogInterface;

/**
 * Listener that dismisses the dialog when clicked.
 */
class LinkGiftCardDismissDialogListener implements DialogInterface.OnClickListener {
	
	final LinkGiftCardActivity activity;
	
	/**
	 * Constructs an instance for the given activity.
	 * @param lcm Gift card activity.
	 */
	LinkGiftCardDismissDialogListener(LinkGiftCardActivity lcm) {
		this.activity = lcm;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// This only dismisses the dialog; the activity stays open.
		dialog.dismiss();
	}

}
