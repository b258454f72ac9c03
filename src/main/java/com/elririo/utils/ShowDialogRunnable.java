/*
 * Posted to the UI thread by the license check. It builds the default license dialog, which has no
 * accept callback, and shows it.
 */
package com.elririo.utils;

import android.app.Activity;

class ShowDialogRunnable implements Runnable {

	final LicenseDialogManager manager;
	final Activity activity;

	ShowDialogRunnable(LicenseDialogManager manager, Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public void run() {
		manager.createDefaultLicenseDialog(activity).show();
	}
}
