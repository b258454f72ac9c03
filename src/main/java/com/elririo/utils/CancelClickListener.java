/*
 * Click handler for the license dialog's cancel-labelled button. It passes the stored activity to
 * LicenseDialogManager.launchLogin, which opens the login screen from a background thread.
 */
package com.elririo.utils;

import android.app.Activity;
import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	final LicenseDialogManager manager;
	final Activity activity;

	CancelClickListener(LicenseDialogManager manager, Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		manager.launchLogin(activity);
	}
}
