/*
 * Shows a long toast recommending an upgrade; it is posted when the compatibility status is 1,
 * which still allows use of the app.
 */
package com.elririo.utils;

import android.app.Activity;
import android.widget.Toast;

import com.elririo.ui.StringResources;

class UpgradeToastRunnable implements Runnable {

	final LicenseDialogManager manager;
	final Activity activity;

	UpgradeToastRunnable(LicenseDialogManager manager, Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public void run() {
		Toast.makeText(activity, StringResources.recommend_upgrade, Toast.LENGTH_LONG).show();
	}
}
