/*
 * Orders friends by name for sorting.
 */
package com.elririo.ui.container;

import com.elririo.model.store.Friend;

import java.util.Comparator;

class FriendNameComparator implements Comparator
{

    final SelectRecipientFragment fragment;

    public int compareFriends(Friend friend, Friend friend1)
    {
        // String.compareTo is case-sensitive and compares UTF-16 values, so "Zoe" sorts before
        // "adam".
        return friend.getName().compareTo(friend1.getName());
    }

    @Override
    public int compare(Object obj, Object obj1)
    {
        // Non-Friend arguments fail the cast.
        return compareFriends((Friend)obj, (Friend)obj1);
    }

    FriendNameComparator(SelectRecipientFragment fragment)
    {
        this.fragment = fragment;
    }
}
