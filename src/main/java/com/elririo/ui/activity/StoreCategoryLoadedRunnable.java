/*
 * Applies a finished category load on the screen. It sets the no-content message, replaces the
 * adapter's items, refreshes the list and stops the title-bar progress indicator.
 */
package com.elririo.ui.activity;

import com.elririo.ui.StringResources;

class StoreCategoryLoadedRunnable implements Runnable {
  private final StoreCategoryActivity activity;
  private final Object items;

  StoreCategoryLoadedRunnable(StoreCategoryActivity activity, Object items) {
    this.activity = activity;
    this.items = items;
  }

  @Override public void run() {
    // Updates empty view
    if (activity.emptyView != null) {
      activity.emptyView.showMessage(StringResources.no_content_available);
    }
    // Overwrites category items.
    activity.adapter.setItems(items);
    activity.adapter.notifyDataSetChanged();
    activity.titleBar.hideProgress();
  }
}
