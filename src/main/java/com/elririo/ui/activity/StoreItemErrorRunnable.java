/*
 * Marks a failed item load in the overlay chooser by showing a loading-failed message and stopping
 * the title-bar spinner, skipping whichever of the two views is absent.
 */
package com.elririo.ui.activity;

import com.elririo.ui.StringResources;

class StoreItemErrorRunnable implements Runnable {
  private final SlapshotOverlayChooserActivity activity;

  StoreItemErrorRunnable(SlapshotOverlayChooserActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    if (activity.emptyView != null) {
      activity.emptyView.showMessage(StringResources.loading_fail);
    }
    if (activity.titleBar != null) {
      activity.titleBar.hideProgress();
    }
  }
}
