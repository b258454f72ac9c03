/*
 * Handles a tap on a friend in the search list by opening the ticket transfer confirmation screen
 * for that one friend and the activity's order.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elririo.model.store.Friend;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;

class FriendItemClickListener implements AdapterView.OnItemClickListener {
	FriendItemClickListener(SearchFriendsActivity searchfriendsactivity) {
		activity = searchfriendsactivity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Friend friend = (Friend) parent.getItemAtPosition(position);
		// Nothing happens if the row holds no Friend or the network is unavailable, and no message
		// is shown.
		if (friend != null && AppStateManager.getInstance().isNetworkAvailable()) {
			Intent intent = new Intent(activity, ConfirmTicketTransferActivity.class);
			intent.putExtra("order", activity.order);
			// The confirmation screen takes a list, so the single friend goes into a one-element
			// ArrayList, which putExtra accepts as Serializable.
			ArrayList selectedFriends = new ArrayList();
			selectedFriends.add(friend);
			intent.putExtra("selected_friends", selectedFriends);
			activity.startActivityForResult(intent, 1);
		}
	}

	final SearchFriendsActivity activity;
}
