/*
 * Stores a friend list result on the grid search activity and shows it in the grid without
 * changing the grid's empty state.
 */
package com.elririo.ui.activity;

import java.util.ArrayList;

class GridFriendsUpdate implements Runnable {

	GridFriendsUpdate(SearchFriendsGridActivity activity, Object result) {
		this.activity = activity;
		this.result = result;
	}

	@Override
	public void run() {
		activity.friends = (ArrayList) result;
		activity.searchGridView.setFriends(activity.friends);
	}

	final SearchFriendsGridActivity activity;
	final Object result;
}
