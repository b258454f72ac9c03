/*
 * Stores a friend list result on the search activity, shows it and sets the result list's
 * empty-view message to the no-friends text, so an empty result reads as no friends rather than
 * loading.
 */
package com.elririo.ui.activity;

import android.widget.ListView;

import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.ViewUtils;

import java.util.ArrayList;

class FriendsEmptyUpdate implements Runnable {

	FriendsEmptyUpdate(SearchFriendsActivity activity, Object result) {
		this.activity = activity;
		this.result = result;
	}

	@Override
	public void run() {
		// The cast expects result to be an ArrayList or null, and any other type throws
		// ClassCastException.
		activity.friends = (ArrayList) result;
		activity.friendsView.setFriends(activity.friends);
		ListView listView = (ListView) activity.friendsView.findViewById(ViewIds.search_result_list);
		ViewUtils.setEmptyViewMessageRes(listView, StringResources.no_fb_friends, false);
	}

	final SearchFriendsActivity activity;
	final Object result;
}
