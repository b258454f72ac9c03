/*
 * Finishes an overlay download. It closes the progress dialog, then opens the photo-saving screen
 * with request code 1 for a non-null result, or shows a failure toast when the result is null.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.widget.Toast;

import com.elririo.ui.StringResources;

class OverlayResultRunnable implements Runnable {
  private final SlapshotOverlayChooserActivity activity;
  private final Object item;

  OverlayResultRunnable(SlapshotOverlayChooserActivity activity, Object item) {
    this.activity = activity;
    this.item = item;
  }

  @Override public void run() {
    if (activity.progressDialog != null) {
      activity.progressDialog.dismiss();
      activity.progressDialog = null;
    }

    if (item != null) {
      Intent i = new Intent(activity, PhotoSavingActivity.class);
      i.putExtra("lastRequestCode", 1);
      // The result is used only as a success flag here; the extra sent is the activity's
      // storeItem, not item.
      i.putExtra("item", activity.storeItem);
      activity.startActivityForResult(i, 1);
    } else {
      Toast.makeText(activity, StringResources.fail_to_get_content, Toast.LENGTH_SHORT).show();
    }
  }
}
