/*
 * Sends the friends ticked in the grid to the ticket transfer confirmation screen, along with
 * either the order or the offer depending on the activity's sourceType.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;

import com.elririo.model.store.Friend;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;

class GridSendClickListener implements View.OnClickListener {
	GridSendClickListener(SearchFriendsGridActivity searchfriendsgridactivity) {
		activity = searchfriendsgridactivity;
	}

	@Override
	public void onClick(View v) {
		ArrayList<Friend> selected = activity.searchGridView.getSelectedFriends();
		// Nothing happens if the selection is null or empty, or if the network is unavailable.
		if (selected != null && selected.size() > 0 && AppStateManager.getInstance().isNetworkAvailable()) {
			Intent intent = new Intent(activity, ConfirmTicketTransferActivity.class);
			intent.putExtra("selected_friends", selected);
			// A sourceType of 0 attaches the order and 1 attaches the offer. Any other value sends
			// only the friends.
			if (activity.sourceType == 0) {
				intent.putExtra("order", activity.order);
			} else if (activity.sourceType == 1) {
				intent.putExtra("offer", activity.offer);
			}
			activity.startActivityForResult(intent, 1);
		}
	}

	final SearchFriendsGridActivity activity;
}
