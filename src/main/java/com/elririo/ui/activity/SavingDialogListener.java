/*
 * Dialog callbacks for the photo saving screen. Cancelling the dialog or pressing the positive
 * button ends the activity with RESULT_CANCELED; other buttons do nothing.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;

class SavingDialogListener implements SavingDialogCallbacks {
	final PhotoSavingActivity activity;

	SavingDialogListener(final PhotoSavingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			onCancel(dialog);
		}
	}
}
