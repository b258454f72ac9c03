package com.elririo.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.elririo.model.Media;

/**
 * Listener that listens for item clicking.
 */
class OverlayItemClickListener implements AdapterView.OnItemClickListener {
  private final SlapshotOverlayChooserActivity activity;

  OverlayItemClickListener(SlapshotOverlayChooserActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // The cast to Media assumes every adapter item is a Media; any other type throws
    // ClassCastException. Only the source URL is passed on.
    Media m = (Media) activity.overlayAdapter.getItem(position);
    activity.downloadOverlay(m.getSourceUrl());
  }
}
