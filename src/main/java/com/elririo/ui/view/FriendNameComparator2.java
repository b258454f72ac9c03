package com.elririo.ui.view;

import com.elririo.model.store.Friend;
import com.elririo.utils.TextHelper;

import java.util.Comparator;

/**
 * Orders friends by name only. The view passed in is stored but not used here.
 */
class FriendNameComparator2 implements Comparator {

	final SearchFriendsView gridView;

	FriendNameComparator2(SearchFriendsView gridView) {
		this.gridView = gridView;
	}

	public int compareFriends(Friend friend, Friend that) {
		String thisName = friend.getName();
		String thatName = that.getName();
		int order = 0;
		// If either name is blank, 0 is returned, so such friends compare equal to everyone. This
		// ordering is not transitive.
		if (TextHelper.isNotBlank(thisName)
				&& TextHelper.isNotBlank(thatName)) {
			order = thisName.compareTo(thatName);
		}
		return order;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareFriends((Friend) lhs, (Friend) rhs);
	}
}
