/*
 * Filters the recipient fragment's friend list by a search text and passes the result to the
 * fragment's adapter. performFiltering builds a new list from fragment.friends. publishResults
 * hands that list to the adapter's setData and redraws. Under the Android Filter contract, the
 * first runs on a worker thread and the second on the UI thread.
 */
package com.elririo.ui.container;

import android.text.TextUtils;
import android.widget.Filter;

import com.elririo.model.store.Friend;
import com.elririo.utils.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;

class FriendFilter extends Filter {
    final SelectRecipientFragment fragment;

    FriendFilter(SelectRecipientFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected FilterResults performFiltering(CharSequence text) {
        FilterResults results = new FilterResults();
        List<Friend> itemList;

        // Empty or null text copies the whole list, group headers included.
        if (TextUtils.isEmpty(text)) {
            itemList = new ArrayList<Friend>(fragment.friends.size());
            itemList.addAll(fragment.friends);
        } else {
            itemList = new ArrayList<Friend>();

            // Matching is a case-insensitive substring test in the app's locale, so "an" matches
            // "Dana". Group headers are skipped, so filtered results contain none.
            String filterText = text.toString().toLowerCase(SettingsManager.getInstance().getLocale());
            for (Friend item : fragment.friends) {
                if (!(item instanceof SelectRecipientFragment.FriendGroup)) {
                    Friend friend = item;
                    if (friend.getName().toLowerCase(SettingsManager.getInstance().getLocale()).contains(filterText)) {
                        itemList.add(item);
                    }
                }
            }
        }
        results.count = itemList.size();
        results.values = itemList;
        return results;
    }

    @Override
    protected void publishResults(CharSequence text, FilterResults res) {
        fragment.adapter.setData(res.values);
        fragment.adapter.notifyDataSetChanged();
    }
}
