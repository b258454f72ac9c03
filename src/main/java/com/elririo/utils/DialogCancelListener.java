/*
 * Treats a cancelled license dialog, for example one closed with the back button, like its cancel
 * button: LicenseDialogManager.launchLogin sends the user to login.
 */
package com.elririo.utils;

import android.app.Activity;
import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

	final LicenseDialogManager manager;
	final Activity activity;

	DialogCancelListener(LicenseDialogManager manager, Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		manager.launchLogin(activity);
	}
}
