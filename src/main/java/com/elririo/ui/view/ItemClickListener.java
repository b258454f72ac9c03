/*
 * Runs a quick-action item's own click listener, if it has one, and then dismisses the popup.
 */
package com.elririo.ui.view;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final QuickActionPopup popup;
    final  ToolbarItem item;

    ItemClickListener(QuickActionPopup quickActionPopup, ToolbarItem toolbarItem) {
        this.popup = quickActionPopup;
        this.item = toolbarItem;
    }

    @Override
    public void onClick(View v) {
        if (item.getClickListener() != null) {
            item.getClickListener().onClick(v);
        }
        // Dismissal is posted to the view's queue rather than done inline, so it runs after the
        // item's handler and the current click have finished.
        v.post(new DismissTask(this));
    }

}
