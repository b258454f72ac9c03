/*
 * Adapts a friend list for a gallery strip in the search grid and pads short lists with blank
 * cells. getCount sets the number of cells, and getView loads a friend's picture only at positions
 * backed by a real friend, hiding the icon in padded cells.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elririo.model.store.Friend;
import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.BaseListAdapter;
import com.elririo.utils.BitmapUtils;

import java.util.ArrayList;

class FriendGalleryAdapter extends BaseListAdapter {
    final SearchFriendGridView gridView;
    private ArrayList<Friend> friends;

    public FriendGalleryAdapter(SearchFriendGridView searchFriendGridView, Context context) {
        super(context);
        this.gridView = searchFriendGridView;
    }

    @Override
    public void setItems(Object items) {
        // The list is kept by reference, and callers must pass an ArrayList of Friend.
        friends = (ArrayList<Friend>) items;
    }

    @Override
    public int getCount() {
        // Short lists are padded with empty cells up to half the item count plus one
        int count = (friends != null) ? friends.size() : 0;
        // Example: with itemCount 10 the floor is 6, so 3 friends give 6 cells and 8 friends stay
        // at 8. An empty or null list stays at 0.
        if ((count != 0) && (count <= (gridView.itemCount / 2 + 1))) {
            count = gridView.itemCount / 2 + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return (friends != null) ? friends.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View friendCell = convertView;
        if (friendCell == null) {
            friendCell = inflater.inflate(Layout2.search_friends_gallery_cell, parent, false);
        }
        LoaderImageView icon = (LoaderImageView) friendCell.findViewById(ViewIds.friend_icon3);
        int friendCount = (friends != null) ? friends.size() : 0;
        // The first test holds when no padding was added, and the second holds for any real
        // position. For example, 3 friends padded to 6 cells show pictures at positions 0 to 2 and
        // hide them at 3 to 5.
        if ((friendCount >= getCount()) || (position <= (friendCount - 1))){
            icon.loadImage(BitmapUtils.getFacebookPictureUrl(
                               ((Friend)getItem(position)).getId()), 4);
            icon.setVisibility(View.VISIBLE);
        }
        else {
            icon.setVisibility(View.GONE);
        }
        return friendCell;
    }

}
