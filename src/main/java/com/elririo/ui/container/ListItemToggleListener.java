/*
 * Makes a tap on an option row toggle it: tapping the selected row clears it, and tapping another
 * row selects that one.
 */
package com.elririo.ui.container;

import android.view.View;
import android.widget.AdapterView;

import com.elririo.ui.view.AlertExpandableListView;

class ListItemToggleListener implements AdapterView.OnItemClickListener {
    final ShopOptionFilterFragment fragment;
    final ShopOptionArrayAdapter adapter;
    final AlertExpandableListView listView;

    ListItemToggleListener(ShopOptionFilterFragment fragment, ShopOptionArrayAdapter adapter, AlertExpandableListView listView) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        if (adapter != null && (adapter instanceof ShopOptionArrayAdapter)) {
            // With row 2 selected, tapping row 2 unchecks it in the list view and clears the
            // adapter. Tapping row 3 instead just sets the adapter's position to 3.
            if (adapter.getSelectedPosition() == i) {
                listView.setItemChecked(i, false);
                adapter.clearSelection();
            } else {
                adapter.setSelectedPosition(i);
            }
        }
    }
}
