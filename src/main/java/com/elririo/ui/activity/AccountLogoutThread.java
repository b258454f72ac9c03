/*
 * Logs out through the AlertTracker singleton, dismisses the given dialog if it is still showing,
 * then opens the login screen.
 */
package com.elririo.ui.activity;

import android.app.Dialog;
import android.content.Intent;

import com.elririo.analytics.AlertTracker;

class AccountLogoutThread extends Thread {
	final AccountActivity activity;
	final Dialog dialog;

	AccountLogoutThread(
			final AccountActivity activity,
			final Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		AlertTracker.getInstance().logout(activity);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		Intent intent = new Intent(activity.getApplicationContext(), LoginActivity.class);
		// Both flags bring an existing LoginActivity forward and close the screens above it,
		// rather than stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}
}
