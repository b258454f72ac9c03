/*
 * Shows the Facebook friends search failure text as the empty-view message of the result list
 * inside searchView. It changes views, so the activity posts it to the UI thread.
 */
package com.elririo.ui.activity;

import android.widget.ListView;

import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.ViewUtils;

class SearchFriendsFailureHandler implements Runnable {
    final SearchFriendsActivity2 activity;

    SearchFriendsFailureHandler(SearchFriendsActivity2 act) {
        activity = act;
    }

    public void run() {
        ListView friendsView = (ListView)activity.searchView.findViewById(ViewIds.search_result_list);
        ViewUtils.setEmptyViewMessageRes(friendsView, StringResources.search_fb_friends_fail, false);
    }
}
