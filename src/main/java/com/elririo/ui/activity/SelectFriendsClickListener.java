/*
 * On click, invites the friends selected in the search view, or shows a short offline toast if the
 * network is unavailable.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.elririo.utils.settings.AppStateManager;

class SelectFriendsClickListener implements View.OnClickListener {
	SelectFriendsClickListener(SelectFriendsActivity selectfriendsactivity) {
		activity = selectfriendsactivity;
	}

	@Override
	public void onClick(View v) {
		if (!AppStateManager.getInstance().isNetworkAvailable()) {
			Toast.makeText(activity, StringResources.offline_mode, Toast.LENGTH_SHORT).show();
		} else {
			// The selection is passed to inviteFriends exactly as returned, even when it is empty
			// or null.
			activity.inviteFriends(activity.searchView.getSelectedFriends());
		}
	}

	final SelectFriendsActivity activity;
}
