/*
 * Background thread that clears the alert tracker's session and then starts LoginActivity from the
 * application context, so the start does not go through the activity that triggered it.
 */
package com.elririo.utils;

import android.app.Activity;
import android.content.Intent;

import com.elririo.analytics.AlertTracker;
import com.elririo.utils.settings.AppStateManager;

class LoginLaunchThread extends Thread {

	final LicenseDialogManager manager;
	final Activity activity;

	@Override
	public void run() {
		try {
			AlertTracker.getInstance().clearSession();
			// The login class is looked up by name at run time; if it cannot be loaded, the
			// exception is caught and nothing is started.
			Class t = Class.forName("com.elririo.ui.activity.LoginActivity");
			if (t != null) {
				Intent intent = new Intent(AppStateManager.getInstance().getApplicationContext(), t);
				intent.setFlags(335544320);
				AppStateManager.getInstance().getApplicationContext().startActivity(intent);
			}
		} catch (ClassNotFoundException classnotfoundexception) {
			
		}
	}

	LoginLaunchThread(LicenseDialogManager manager, Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}
}
