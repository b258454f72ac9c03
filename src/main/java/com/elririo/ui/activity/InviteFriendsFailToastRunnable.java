package com.elririo.ui.activity;

import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;

/**
 * Invokes to display the template load error on UI thread.
 */
class InviteFriendsFailToastRunnable implements Runnable {

	final InviteFriendsActivity activity;

	/**
	 * Constructs an error display operation.
	 * @param owner Invite Friends activity.
	 */
	InviteFriendsFailToastRunnable(InviteFriendsActivity owner) {
		activity = owner;
	}

	@Override
	public void run() {
		// The progress dialog may already be gone if another handler ran first, so it is dismissed
		// only when present and then cleared.
		if(activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		// The toast uses the application string lookup, not the activity's resources.
		Toast.makeText(activity, TextHelper.getAppString(StringResources.load_template_fail), Toast.LENGTH_SHORT).show();
	}
}
