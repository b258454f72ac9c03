/*
 * Shows loaded friends on the friends search screen and sets the empty-list message used when
 * there are none.
 */
package com.elririo.ui.activity;

import android.widget.ListView;

import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.ViewUtils;

import java.util.ArrayList;

class FriendsLoadedRunnable implements Runnable {

    final SearchFriendsActivity2 activity;
    final Object result;

    FriendsLoadedRunnable(SearchFriendsActivity2 activity, Object result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {

        // The result must be an ArrayList or null; a null or empty result leaves the current list
        // as it is.
        ArrayList friends = (ArrayList) result;
        if (friends != null && friends.size() > 0) {
            activity.searchView.setFriends((ArrayList) result);
        }


        ListView listView = (ListView) activity.searchView.findViewById(ViewIds.search_result_list);
        // Replaces the refreshing message set by the clear action with the no-friends message.
        ViewUtils.setEmptyViewMessageRes(listView, StringResources.no_fb_friends, false);
    }
}
