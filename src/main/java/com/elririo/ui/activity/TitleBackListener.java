/*
 * Makes the overlay chooser's title-bar back button behave like the system back key by calling
 * onBackPressed.
 */
package com.elririo.ui.activity;

import android.view.View;

class TitleBackListener implements View.OnClickListener {
  private final SlapshotOverlayChooserActivity activity;

  TitleBackListener(SlapshotOverlayChooserActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View view) {
    activity.onBackPressed();
  }
}
