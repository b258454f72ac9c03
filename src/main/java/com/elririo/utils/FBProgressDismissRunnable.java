/*
 * Dismisses the helper's progress dialog and clears the field once nothing is pending, locking on
 * the activity as the show runnable does.
 */
package com.elririo.utils;

/**
 * If showing, dismiss the progress dialog
 */
class FBProgressDismissRunnable implements Runnable {
    final FBActionHelper helper;

    FBProgressDismissRunnable(FBActionHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        synchronized (this.helper.activity) {
            if ((this.helper.progressDialog != null) && this.helper.progressDialog.isShowing()) {
                // While a request is still pending the dialog stays up; nulling the field lets the
                // show runnable create a new one.
                if (!this.helper.pending) {
                    this.helper.progressDialog.dismiss();
                    this.helper.progressDialog = null;
                }
            }
        }
    }
}
