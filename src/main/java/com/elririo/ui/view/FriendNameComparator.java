/*
 * Orders friends by name for sorting, comparing names case-sensitively. Because this is a raw
 * Comparator that casts both arguments to Friend, any other element type fails with a
 * ClassCastException.
 */
package com.elririo.ui.view;

import com.elririo.model.store.Friend;
import com.elririo.utils.TextHelper;

import java.util.Comparator;

/**
 * Friends with a blank or null name sort before named ones and compare equal to each other.
 */
class FriendNameComparator implements Comparator {
    final SearchFriendGridView gridView;

    FriendNameComparator(SearchFriendGridView searchFriendGridView) {
        this.gridView = searchFriendGridView;
    }

    /**
     * Example: "" against "x" compares false with true and gives a negative result, so the blank
     * one sorts first.
     */
    public int compareByName(Friend f1, Friend f2) {
        int result = 0;
        String friend1 = f1.getName();
        String friend2 = f2.getName();
        if (TextHelper.isNotBlank(friend1) &&
                TextHelper.isNotBlank(friend2)) {
            // String.compareTo compares char values, so "Z" sorts before "a".
            result = friend1.compareTo(friend2);
        } else {
            result = Boolean.compare(TextHelper.isNotBlank(friend1), TextHelper.isNotBlank(friend2));
        }
        return result;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByName((Friend)o1, (Friend)o2);
    }

}
