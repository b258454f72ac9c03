/*
 * Shows a cancelable, indeterminate loading dialog while the helper has a request pending, under
 * the same activity lock as the dismiss runnable.
 */
package com.elririo.utils;

import android.app.ProgressDialog;

import com.elririo.ui.StringResources;

/**
 * If not already showing, show the progress dialog
 */
class FBProgressShowRunnable implements Runnable {
    final FBActionHelper helper;

    FBProgressShowRunnable(FBActionHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        synchronized (this.helper.activity) {
            // The null check keeps a second dialog from stacking, and passing the helper as cancel
            // listener routes a user cancel to it.
            if (this.helper.pending && (this.helper.progressDialog == null)) {
                this.helper.progressDialog = ProgressDialog.show(this.helper.activity, "",
                    this.helper.activity.getString(StringResources.loading_wait),
                    true, true, this.helper);
            }
        }
    }
}
