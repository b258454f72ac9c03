/*
 * Compares friends by name for sorting. Two non-blank names use String.compareTo, which compares
 * UTF-16 code units and so is case-sensitive: "Zoe" sorts before "adam" because 'Z' is 90 and 'a'
 * is 97.
 */
package com.elririo.ui.view;

import com.elririo.model.store.Friend;
import com.elririo.utils.TextHelper;

import java.util.Comparator;

class FriendNameComparator2 implements Comparator {

	final SearchFriendsView gridView;

	FriendNameComparator2(SearchFriendsView gridView) {
		this.gridView = gridView;
	}

	public int compareFriends(Friend friend, Friend that) {
		String thisName = friend.getName();
		String thatName = that.getName();
		int order = 0;
		// Friends with a blank name sort before named ones and compare equal to each other.
		if (TextHelper.isNotBlank(thisName)
				&& TextHelper.isNotBlank(thatName)) {
			order = thisName.compareTo(thatName);
		} else {
			order = Boolean.compare(TextHelper.isNotBlank(thisName), TextHelper.isNotBlank(thatName));
		}
		return order;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareFriends((Friend) lhs, (Friend) rhs);
	}
}
