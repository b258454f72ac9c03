/*
 * Shows a long toast with the string resource named by message; JsonApiRequest posts it to a
 * main-looper handler after opening the login screen.
 */
package com.elririo.services;

import android.widget.Toast;

import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

class ToastRunnable implements Runnable {
	final JsonApiRequest owner;
	final String message;

	ToastRunnable(JsonApiRequest owner, String message) { this.owner = owner; this.message = message; }

	@Override
	public void run() {
		Toast.makeText(AppStateManager.getInstance().getApplicationContext(), TextHelper.getStringResourceByName(message), Toast.LENGTH_LONG).show();
	}
};
