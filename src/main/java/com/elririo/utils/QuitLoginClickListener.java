/*
 * OK handler of the forced-upgrade dialog. It starts LoginActivity from the application context
 * with the extra "quit" set to the string "true". The class is looked up by name, and if the
 * lookup fails the click does nothing.
 */
package com.elririo.utils;

import android.content.DialogInterface;
import android.content.Intent;

import com.elririo.utils.settings.AppStateManager;

class QuitLoginClickListener implements DialogInterface.OnClickListener {

	final UpgradeDialogRunnable upgradeRunnable;

	QuitLoginClickListener(UpgradeDialogRunnable upgradeRunnable) {
		this.upgradeRunnable = upgradeRunnable;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			Class t = Class.forName("com.elririo.ui.activity.LoginActivity");
			if (t != null) {
				Intent intent = new Intent(AppStateManager.getInstance().getApplicationContext(), t);
				intent.putExtra("quit", "true");
				intent.setFlags(335544320);
				AppStateManager.getInstance().getApplicationContext().startActivity(intent);
			}
		} catch (ClassNotFoundException classnotfoundexception) {
			
		}
	}
}
