/*
 * Shows a short toast with the localized session_expired_msg text, using the application context.
 * It must run on a thread with a Looper, such as the main thread.
 */
package com.elririo.utils.settings;

import android.content.Context;
import android.widget.Toast;

import com.elririo.utils.TextHelper;

class SessionExpiredNotifier implements Runnable {
	final AppStateManager appStateManager;
	
	SessionExpiredNotifier(AppStateManager appStateManager) {
		this.appStateManager = appStateManager;
	}

	@Override
	public void run() {
		Context context = AppStateManager.getInstance().getApplicationContext();
		Toast.makeText(context, TextHelper.getStringResourceByName("session_expired_msg"), Toast.LENGTH_SHORT).show();
	}
	
}
