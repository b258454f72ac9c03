/*
 * Backs the recipient list with group header rows and friend rows taken from the list given to
 * setData. Type 1 rows are headers that show the group name and cannot be clicked. Type 0 rows
 * show a friend's portrait and name. The fragment's topSplitVisibility field is shared state:
 * drawing a header sets it visible, and the next friend row drawn shows its top divider and resets
 * the field to gone. Filtering goes through a lazily created FriendFilter that reads the
 * fragment's full friend list.
 */
package com.elririo.ui.container;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.elririo.model.store.Friend;
import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.BitmapUtils;

import java.util.List;

class RecipientListAdapter extends BaseListAdapter implements Filterable {
    final SelectRecipientFragment fragment;
    private List<Friend> friends;
    private Filter filter;

    public RecipientListAdapter(SelectRecipientFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected View getHeaderView(Object obj, View view, ViewGroup viewgroup) {
        if (view == null) {
            view = inflater.inflate(Layout2.friend_group_layout, viewgroup, false);
        }
        ((TextView) view.findViewById(ViewIds.group_name)).setText(((SelectRecipientFragment.FriendGroup) obj).getName());
        return view;
    }

    public Friend getFriend(int i) {
        return friends.get(i);
    }

    @Override
    public void setData(Object obj) {
        // The list is stored as given, without copying, and nothing is redrawn here; FriendFilter
        // calls notifyDataSetChanged itself.
        friends = (List<Friend>) obj;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected View getItemView(Object obj, View view, ViewGroup viewgroup) {
        if (view == null) {
            view = inflater.inflate(Layout2.friend_item_layout, viewgroup, false);
        }
        // Uses the visibility left by the previous getView call, so the divider appears only on
        // the friend row drawn right after a header. The result depends on the order in which rows
        // are drawn.
        view.findViewById(ViewIds.top_split).setVisibility(fragment.topSplitVisibility);
        ((LoaderImageView) view.findViewById(ViewIds.portrait)).loadImage(BitmapUtils.getFacebookPictureUrl(((Friend) obj).getId()), 0);
        ((TextView) view.findViewById(ViewIds.recipient_name)).setText(((Friend) obj).getName());
        // Reset so later friend rows get no divider until another header is drawn.
        fragment.topSplitVisibility = View.GONE;
        return view;
    }

    @Override
    public int getCount() {
        // A null list, before any setData call, gives zero rows.
        return friends != null ? friends.size() : 0;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            // Created on first use and reused afterwards, so every call returns the same filter.
            filter = new FriendFilter(fragment);
        }
        return filter;
    }

    @Override
    public Object getItem(int i) {
        return getFriend(i);
    }

    @Override
    public int getItemViewType(int i) {
        // Groups are tested first and give 1, other friends give 0, and anything else, such as a
        // null entry, gives -1.
        return getFriend(i) instanceof SelectRecipientFragment.FriendGroup ? 1 : getFriend(i) instanceof Friend ? 0 : -1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        Friend friend = getFriend(i);
        if (getItemViewType(i) == 1) {
            fragment.topSplitVisibility = View.VISIBLE;
            view = getHeaderView(friend, view, viewgroup);
        } else if (getItemViewType(i) == 0) {
            view = getItemView(friend, view, viewgroup);
        } else {
            // A -1 row yields no view.
            view = null;
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int i) {
        // Only plain friend rows can be clicked; headers and -1 rows are disabled.
        return getItemViewType(i) == 0;
    }
}
