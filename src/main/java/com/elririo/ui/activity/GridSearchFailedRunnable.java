/*
 * Shows the friend-search-failed message as the grid's empty state and leaves the grid's current
 * friends as they are.
 */
package com.elririo.ui.activity;

import com.elririo.ui.StringResources;

class GridSearchFailedRunnable implements Runnable {

	GridSearchFailedRunnable(SearchFriendsGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.searchGridView.setEmptyState(StringResources.search_fb_friends_fail, false);
	}

	final SearchFriendsGridActivity activity;
}
