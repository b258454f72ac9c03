/*
 * Cancel handler for the geofencing dialog. It runs the caller's optional callback and does
 * nothing when that callback is null.
 */
package com.elririo.utils;

import android.content.DialogInterface;

class DismissCancelListener implements DialogInterface.OnCancelListener {

	final LicenseDialogManager manager;
	final Runnable listener;

	DismissCancelListener(LicenseDialogManager manager, Runnable listener) {
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (listener != null) {
			listener.run();
		}
	}
}
