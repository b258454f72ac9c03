/*
 * Shows a loading-failed message in the category screen's empty view, if there is one, and stops
 * the title-bar progress indicator.
 */
package com.elririo.ui.activity;

import com.elririo.ui.StringResources;

class StoreCategoryLoadFailRunnable implements Runnable {
  private final StoreCategoryActivity activity;

  StoreCategoryLoadFailRunnable(StoreCategoryActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    if (activity.emptyView != null) {
      activity.emptyView.showMessage(StringResources.loading_fail);
    }
    activity.titleBar.hideProgress();
  }

}
