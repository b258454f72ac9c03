/*
 * Closes the grid-based friend search screen when the bound view is clicked.
 */
package com.elririo.ui.activity;

import android.view.View;

class GridFinishClickListener implements View.OnClickListener {
	GridFinishClickListener(SearchFriendsGridActivity searchfriendsgridactivity) {
		activity = searchfriendsgridactivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

	final SearchFriendsGridActivity activity;
}
