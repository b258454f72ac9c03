/*
 * Supplies friend cells for the search view. Each cell shows the friend's picture, built from the
 * friend's id, the name, and a quantity block that is visible only when the friend is in the
 * selected list. Both lists are set from outside and held by reference, so changes to them appear
 * after notifyDataSetChanged.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elririo.model.store.Friend;
import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.BaseListAdapter;
import com.elririo.utils.BitmapUtils;

import java.util.ArrayList;

class FriendGridAdapter2 extends BaseListAdapter {

    final SearchFriendsView gridView;

    private ArrayList<Friend> items;

    private ArrayList<Friend> selectedItems;

    private boolean quantityHidden = false;

    public FriendGridAdapter2(SearchFriendsView gridView, Context context) {
        super(context);
        this.gridView = gridView;
    }

    /**
     * One-way switch: once set, every bound cell's quantity text is blanked, but the block's
     * visibility still follows selection.
     */
    public void hideQuantity() {
        quantityHidden = true;
    }

    @Override
    public void setItems(Object obj) {
        this.items = (ArrayList<Friend>) obj;
    }

    public void setSelectedFriends(ArrayList<Friend> items) {
        this.selectedItems = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled cells are reused as they are; picture, name and quantity visibility are set
        // again on every bind.
        if (view == null) {
            view = inflater.inflate(
                            Layout2.search_friends_cell, parent, false);
        }
        Friend data = (Friend) getItem(position);
        LoaderImageView image = (LoaderImageView) view
                .findViewById(ViewIds.friend_icon);
        image.loadImage(BitmapUtils.getFacebookPictureUrl(data.getId()), 0);
        TextView text = (TextView) view.findViewById(ViewIds.friend_name);
        text.setText(data.getName());
        LinearLayout layout = (LinearLayout) view
                .findViewById(ViewIds.quantity_layout);
        if (quantityHidden) {
            text = (TextView) layout.findViewById(ViewIds.quantity_text);
            text.setText("");
        }
        // selectedItems must be set before the first bind. contains relies on Friend's equals.
        if (selectedItems.contains(data)) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
        return view;
    }
}
