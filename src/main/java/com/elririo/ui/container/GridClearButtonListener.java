/*
 * Clears the selection of a grid's option adapter when the button is clicked.
 */
package com.elririo.ui.container;

import android.view.View;

import com.elririo.ui.view.AlertExpandableGridView;

class GridClearButtonListener implements View.OnClickListener {
    final ShopOptionFilterFragment fragment;
    final AlertExpandableGridView gridView;

    GridClearButtonListener(ShopOptionFilterFragment fragment, AlertExpandableGridView gridview) {
        this.fragment = fragment;
        gridView = gridview;
    }

    @Override
    public void onClick(View view) {
        // The adapter is read at click time. If there is no adapter, or it is not a
        // ShopOptionFilterAdapter, the click does nothing.
        if (gridView.getAdapter() != null && (gridView.getAdapter() instanceof ShopOptionFilterAdapter)) {
            ((ShopOptionFilterAdapter) gridView.getAdapter()).clearSelection();
        }
    }
}
