/*
 * Stores a friend list result on the search activity and shows it without changing the empty-view
 * message. The result must be an ArrayList or null.
 */
package com.elririo.ui.activity;

import java.util.ArrayList;

class FriendsUpdate implements Runnable {

	FriendsUpdate(SearchFriendsActivity activity, Object result) {
		this.activity = activity;
		this.result = result;
	}

	@Override
	public void run() {
		activity.friends = (ArrayList) result;
		activity.friendsView.setFriends(activity.friends);
	}

	final SearchFriendsActivity activity;
	final Object result;
}
