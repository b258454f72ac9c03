/*
 * Shows the forced-upgrade alert on the UI thread. Because it is not cancelable, back and outside
 * touches do not close it; its OK button's QuitLoginClickListener starts the login screen with the
 * quit extra.
 */
package com.elririo.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.elririo.ui.StringResources;

class UpgradeDialogRunnable implements Runnable {

	final LicenseDialogManager manager;
	final Activity activity;

	UpgradeDialogRunnable(LicenseDialogManager manager, Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public void run() {
		(new AlertDialog.Builder(activity)).setTitle(TextHelper.getAppString(StringResources.upgrade_title)).setCancelable(false).setMessage(StringResources.force_upgrade).setPositiveButton(StringResources.ok, new QuitLoginClickListener(this)).show();
	}
}
