/*
 * Runs after an archive or un-archive succeeds. It marks the app state for resync, shows a
 * confirmation, hands the order back to the caller and closes the screen.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.elririo.utils.settings.AppStateManager;

class ArchiveSuccessRunnable implements Runnable {

	final VoucherDetailsActivity activity;
	
	ArchiveSuccessRunnable(VoucherDetailsActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		// The archived flag still holds the state from before the change, so an archived voucher
		// gets the un-archive message.
		int strid = (activity.archived) ? StringResources.un_archive_item_success : StringResources.archive_item_success;
		// Setting offline and syncing on the shared state comes before finish(), so other screens
		// see the flags when this one closes.
		AppStateManager.getInstance().setOffline(true);
		AppStateManager.getInstance().setSyncing(true);
		Toast.makeText(activity, strid, Toast.LENGTH_SHORT).show();
		Intent i = new Intent();
		// The caller reads the order under this exact extra key, together with RESULT_OK, to learn
		// which item changed.
		i.putExtra("removed item in the list",activity.order);
		activity.setResult(Activity.RESULT_OK, i);
		activity.finish();
	}
}
