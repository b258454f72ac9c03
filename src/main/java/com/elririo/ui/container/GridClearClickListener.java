/*
 * Clears the selected options of a grid's filter adapter on click.
 */
package com.elririo.ui.container;

import android.view.View;

import com.elririo.ui.view.AlertExpandableGridView;

class GridClearClickListener implements View.OnClickListener {
    final ShopOptionFilterFragment fragment;
    final AlertExpandableGridView gridView;

    GridClearClickListener(ShopOptionFilterFragment fragment, AlertExpandableGridView view) {
        this.fragment = fragment;
        gridView = view;
    }

    @Override
    public void onClick(View view) {
        // The adapter is fetched on each click. A missing adapter or one of another type leaves
        // the click without effect.
        if (gridView.getAdapter() != null && (gridView.getAdapter() instanceof ShopOptionFilterAdapter)) {
            ((ShopOptionFilterAdapter) gridView.getAdapter()).clearSelection();
        }
    }
}
