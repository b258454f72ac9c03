/*
 * Applies a loaded friend list to the recipient screen. It sorts the list into the fragment, sets
 * the list's empty message, shows the empty view only when the result is null or empty, and
 * refreshes the list.
 */
package com.elririo.ui.container;

import java.util.List;

import android.view.View;

import com.elririo.model.store.Friend;
import com.elririo.ui.StringResources;
import com.elririo.utils.ViewUtils;

class FriendsLoadedRunnable implements Runnable {
    final SelectRecipientFragment fragment;
    final Object result;

    FriendsLoadedRunnable(SelectRecipientFragment fragment, Object obj) {
        this.fragment = fragment;
        result = obj;
    }

    @Override
    public void run() {
        // The raw result is cast to a friend list, so it must be a List of Friend.
        fragment.sortFriends((List<Friend>) result);
        ViewUtils.setEmptyViewMessageRes(fragment.listView, StringResources.no_fb_friends, false);
        if (result == null || ((List)result).size() == 0) {
            fragment.emptyView.setVisibility(View.VISIBLE);
        } else {
            fragment.emptyView.setVisibility(View.GONE);
        }
        fragment.refreshFriendList();
    }
}
