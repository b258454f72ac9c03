/*
 * Binds friends to square grid cells that show a shortened name, a profile picture and a selected
 * state. The selection list comes from setSelectedFriends and must be set before cells are bound,
 * because getView checks membership in it for every cell. Cell size follows the grid's itemWidth,
 * and in single-select mode the icon of a recycled cell is hidden and then shown again before
 * binding ends.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elririo.model.store.Friend;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.BaseListAdapter;
import com.elririo.utils.BitmapUtils;

import java.util.ArrayList;

class FriendGridAdapter extends BaseListAdapter {
    final SearchFriendGridView gridView;
    private ArrayList<Friend> friends;
    private ArrayList<Friend> selectedFriends;

    public FriendGridAdapter(SearchFriendGridView searchFriendGridView, Context context) {
        super(context);
        this.gridView = searchFriendGridView;
    }

    /**
     * Cuts a name longer than maxLen down to exactly maxLen characters, counting the trailing
     * dots. For example, an 11-character name with maxLen 10 keeps its first 7 characters plus
     * "...". maxLen must be at least 3.
     */
    private String truncate(String name, int maxLen) {
        if (name.length() > maxLen) {
            name = name.substring(0, maxLen - 3) + "...";
        }
        return name;
    }

    @Override
    public void setItems(Object items) {
        friends = (ArrayList<Friend>) items;
    }

    public void setSelectedFriends(ArrayList<Friend> friends) {
        this.selectedFriends = friends;
    }

    @Override
    public int getCount() {
        return (friends != null) ? friends.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (friends != null) ? friends.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View friendCell;
        if (convertView == null) {
            convertView = inflater.inflate(Layout2.search_friends_grid_cell, parent, false);
        }
        else {
            if (gridView.singleSelectable) {
                convertView.findViewById(ViewIds.friend_icon2).setVisibility(View.INVISIBLE);
            }
        }
        // A non-positive width leaves the cell's inflated or recycled layout params as they are.
        if (gridView.itemWidth > 0) {
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    gridView.itemWidth, gridView.itemWidth);
            convertView.setLayoutParams(lp);
        }
        friendCell = convertView;
        Friend friend = (Friend) getItem(position);
        TextView name = (TextView) friendCell.findViewById(ViewIds.friend_name2);
        Drawable background = name.getBackground();
        // Alpha runs from 0 to 255, so 100 leaves the name's background partly transparent.
        background.setAlpha(100);
        name.setText(truncate(friend.getName(), 10));
        LoaderImageView icon = (LoaderImageView) friendCell.findViewById(ViewIds.friend_icon2);
        icon.loadImage(BitmapUtils.getFacebookPictureUrl(friend.getId()), 4);
        ImageView check = (ImageView) friendCell.findViewById(ViewIds.check2);
        View mask = friendCell.findViewById(ViewIds.mask2);
        ImageView image = icon.getImageView();
        // Membership uses the list's contains, which relies on Friend.equals. Each branch sets the
        // check, the mask and the picture border together, so a recycled cell never keeps the look
        // of the other state.
        if (selectedFriends.contains(friend)) {
            check.setVisibility(View.VISIBLE);
            mask.setVisibility(View.VISIBLE);
            mask.setBackgroundResource(Drawable2.search_friend_grid_cell_mask);
            image.setBackgroundResource(Drawable2.toc_brand_logo_bordered);
        } else {
            mask.setVisibility(View.GONE);
            mask.setBackgroundColor(Color.TRANSPARENT);
            check.setVisibility(View.GONE);
            image.setBackgroundResource(Drawable2.toc_brand_logo_view_mode);
        }
        if (gridView.singleSelectable) {
            icon.setVisibility(View.VISIBLE);
        }
        // The friend is stored as the cell's tag so that code holding only the cell view can get
        // it back.
        convertView.setTag(friend);
        return convertView;
    }

}
