/*
 * On click, clears the friend search results, shows a refreshing message in the result list's
 * empty view and asks the activity to load friends again.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.widget.ListView;

import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.ViewUtils;

import java.util.ArrayList;

class ClearSearchClickListener implements View.OnClickListener {
	ClearSearchClickListener(SearchFriendsActivity searchfriendsactivity) {
		activity = searchfriendsactivity;
	}

	@Override
	public void onClick(View v) {
		// The list is emptied first, so the empty view, not stale results, is what shows the
		// refreshing message.
		activity.friendsView.setFriends(new ArrayList());
		ListView listView = (ListView) activity.friendsView.findViewById(ViewIds.search_result_list);
		ViewUtils.setEmptyViewMessageRes(listView, StringResources.refreshing_content, true);
		activity.loadFriends(true);
	}

	final SearchFriendsActivity activity;
}
