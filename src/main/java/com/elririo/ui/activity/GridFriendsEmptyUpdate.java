/*
 * Stores a friend list result on the grid search activity, shows it in the grid and sets the
 * grid's empty state to the no-friends message. The result must be an ArrayList or null.
 */
package com.elririo.ui.activity;

import com.elririo.ui.StringResources;

import java.util.ArrayList;

class GridFriendsEmptyUpdate implements Runnable {

	GridFriendsEmptyUpdate(SearchFriendsGridActivity activity, Object result) {
		this.activity = activity;
		this.result = result;
	}

	@Override
	public void run() {
		activity.friends = (ArrayList) result;
		activity.searchGridView.setFriends(activity.friends);
		activity.searchGridView.setEmptyState(StringResources.no_fb_friends, false);
	}

	final SearchFriendsGridActivity activity;
	final Object result;
}
