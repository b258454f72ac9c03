/*
 * Clears the chosen option of a single-choice option list when clicked.
 */
package com.elririo.ui.container;

import android.view.View;

import com.elririo.ui.view.AlertExpandableListView;

class ListClearClickListener implements View.OnClickListener {
    final ShopOptionFilterFragment fragment;
    final ShopOptionArrayAdapter adapter;
    final AlertExpandableListView listView;

    ListClearClickListener(ShopOptionFilterFragment fragment, ShopOptionArrayAdapter adapter, AlertExpandableListView listView) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.listView = listView;
    }

    @Override
    public void onClick(View view) {
        if (adapter != null && (adapter instanceof ShopOptionArrayAdapter)) {
            // Both steps are needed because the list view keeps its own checked state and the
            // adapter keeps its own selected position. Clearing only one would leave the other
            // marked.
            listView.setItemChecked(listView.getCheckedItemPosition(), false);
            adapter.clearSelection();
        }
    }
}
