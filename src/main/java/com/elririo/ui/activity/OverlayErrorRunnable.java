/*
 * Handles a failed overlay download. It dismisses the chooser's progress dialog and clears the
 * field if a dialog is showing, then shows a short network-error toast.
 */
package com.elririo.ui.activity;

import android.widget.Toast;

import com.elririo.ui.StringResources;

/**
 * Dismisses the progress dialog and shows a network error.
 */
class OverlayErrorRunnable implements Runnable {
  private final SlapshotOverlayChooserActivity activity;

  OverlayErrorRunnable(SlapshotOverlayChooserActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    if (activity.progressDialog != null) {
      activity.progressDialog.dismiss();
      // A null field tells later handlers that no dialog is open.
      activity.progressDialog = null;
    }
    Toast.makeText(activity, StringResources.network_error, Toast.LENGTH_SHORT).show();
  }
}
