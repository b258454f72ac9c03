/*
 * Refreshes the list on the friends search screen. It empties the shown list, puts a refreshing
 * message in the empty view, then asks the screen to load Facebook friends again.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.widget.ListView;

import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.ViewUtils;

import java.util.ArrayList;

class ClearFriendsOnClickListener implements View.OnClickListener {

    final SearchFriendsActivity2 activity;

    ClearFriendsOnClickListener(SearchFriendsActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // The list is emptied before the reload starts, so old entries are not shown while the
        // load runs.
        activity.searchView.setFriends(new ArrayList<>());
        ListView listView = (ListView) activity.searchView.findViewById(ViewIds.search_result_list);
        ViewUtils.setEmptyViewMessageRes(listView, StringResources.refreshing_content, true);

        activity.loadFacebookFriends(true);
    }
}
