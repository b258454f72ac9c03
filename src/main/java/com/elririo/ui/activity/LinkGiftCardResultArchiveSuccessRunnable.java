/*
 * Completes a successful archive update. It sets two flags on the shared app state, shows a toast
 * chosen by the archived flag, and returns the order to the caller as an OK result before
 * finishing.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.elririo.utils.settings.AppStateManager;

/**
 * Runnable to be executed when archive update succeeds.
 */
class LinkGiftCardResultArchiveSuccessRunnable implements Runnable {

	final LinkGiftCardResultActivity activity;

	LinkGiftCardResultArchiveSuccessRunnable(LinkGiftCardResultActivity act) {
		activity = act;
	}

	@Override
	public void run() {
		int message = activity.archived ? StringResources.un_archive_item_success :
				StringResources.archive_item_success;
		// These flags live on the AppStateManager singleton, so they stay set after this activity
		// finishes.
		AppStateManager.getInstance().setOffline(true);
		AppStateManager.getInstance().setBusy(true);

		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

		Intent data = new Intent();
		data.putExtra("removed item in the list", activity.order);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
