/*
 * Hands a loaded list of overlay media to the chooser activity's adapter and redraws the grid.
 * Before that, it sets the empty-view text and stops the title-bar spinner.
 */
package com.elririo.ui.activity;

import com.elririo.ui.StringResources;

import java.util.ArrayList;

/**
 * Displays overlay media items when it's available.
 */
class MediaListRunnable implements Runnable {
  private final SlapshotOverlayChooserActivity activity;
  private final ArrayList list;

  MediaListRunnable(SlapshotOverlayChooserActivity activity, ArrayList items) {
    this.activity = activity;
    list = items;
  }

  @Override public void run() {
    if (activity.emptyView != null) {
      activity.emptyView.showMessage(StringResources.no_content_available);
    }
    if (activity.titleBar != null) {
      activity.titleBar.hideProgress();
    }
    // The adapter keeps this same list object rather than a copy, so later changes to it appear on
    // the next refresh.
    activity.overlayAdapter.setItems(list);
    activity.overlayAdapter.notifyDataSetChanged();
  }
}
