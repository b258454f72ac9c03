/*
 * When the progress dialog is cancelled, cancels the chooser's pending overlay download and clears
 * the field. This means the request is not cancelled twice, and later checks see that no request
 * is pending.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

/**
 * Cancels the overlay download request when the progress dialog is cancelled.
 */
class ProgressCancelListener implements DialogInterface.OnCancelListener {
  private final SlapshotOverlayChooserActivity activity;

  ProgressCancelListener(SlapshotOverlayChooserActivity activity) {
    this.activity = activity;
  }

  @Override public void onCancel(DialogInterface dialog) {
    if (activity.overlayDownloadRequest != null) {
      activity.overlayDownloadRequest.cancel();
      activity.overlayDownloadRequest = null;
    }
  }
}
