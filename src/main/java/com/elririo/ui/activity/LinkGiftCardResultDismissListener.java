/*
 * Dialog button listener that only dismisses the clicked dialog, with no change to the activity or
 * its order.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

/**
 * Listener that dismisses the dialog when clicked.
 */
class LinkGiftCardResultDismissListener implements DialogInterface.OnClickListener {

	final LinkGiftCardResultActivity activity;

	LinkGiftCardResultDismissListener(LinkGiftCardResultActivity act) {
		activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
