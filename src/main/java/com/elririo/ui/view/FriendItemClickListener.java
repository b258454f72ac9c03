package com.elririo.ui.view;

import android.view.View;
import android.widget.AdapterView;

import com.elririo.model.store.Friend;
import com.elririo.ui.activity.SearchFriendsActivity;

/**
 * Selection toggle for the list view. In mode 1, missingCount limits how many friends can be
 * picked.
 */
class FriendItemClickListener implements AdapterView.OnItemClickListener {

    final SearchFriendsView view;

    final int mode;

    FriendItemClickListener(SearchFriendsView view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v,
            int position, long id) {
        Friend friend = (Friend) parent.getItemAtPosition(position);
        // Removing a friend in mode 1 returns one unit to missingCount.
        if (view.selectedFriends.contains(friend)) {
            view.selectedFriends.remove(friend);
            if (mode == 1)
                view.missingCount += 1;
        } else {
            // Without multiSelectionEnabled the list is cleared first, so at most one friend stays selected.
            if (!view.multiSelectionEnabled) {
                if (mode == 1)
                    view.missingCount += view.selectedFriends.size();
                view.selectedFriends.clear();
            }
            if (mode == 1) {
                // When missingCount is 0, the add is silently skipped.
                if (view.missingCount > 0) {
                    view.selectedFriends.add(friend);
                    view.missingCount--;
                }
            } else {
                view.selectedFriends.add(friend);
            }
        }
        if ((mode == 1) && (view.context instanceof SearchFriendsActivity)) {
            ((SearchFriendsActivity) view.context).showRemainingCount(view.missingCount);
        }
        // The whole list is redrawn so the quantity layout tracks the selection.
        view.friendsAdapter.notifyDataSetChanged();
    }

}
