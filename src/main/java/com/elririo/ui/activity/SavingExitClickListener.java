/*
 * Dialog button handler that finishes the photo saving screen for any button, without setting a
 * result.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

class SavingExitClickListener implements DialogInterface.OnClickListener {
	final PhotoSavingActivity activity;

	SavingExitClickListener(final PhotoSavingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
