/*
 * Shows the friend-search-failed message in the empty view of the friend search result list,
 * leaving the activity's friends and the shown list unchanged.
 */
package com.elririo.ui.activity;

import android.widget.ListView;

import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.ViewUtils;

class SearchFailedRunnable implements Runnable {

	SearchFailedRunnable(SearchFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ListView listView = (ListView) activity.friendsView.findViewById(ViewIds.search_result_list);
		ViewUtils.setEmptyViewMessageRes(listView, StringResources.search_fb_friends_fail, false);
	}

	final SearchFriendsActivity activity;
}
