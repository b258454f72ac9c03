/*
 * Closes the activity's loading dialog once no work is in progress. It locks on the activity, as
 * ShowProgressRunnable2 does, so showing and dismissing cannot interleave.
 */
package com.elririo.ui.activity;

class DismissProgressRunnable implements Runnable {


    DismissProgressRunnable(UpgradeSessionActivity upgradeSessionActivity) {
        activity = upgradeSessionActivity;
    }

    @Override
    public void run() {
        synchronized(activity) {
            // Dismissal is skipped while inProgress is still set. Nulling the field afterwards
            // lets ShowProgressRunnable2 create a fresh dialog later.
            if (activity.loadingDialog != null && activity.loadingDialog.isShowing() && !activity.inProgress) {
                activity.loadingDialog.dismiss();
                activity.loadingDialog = null;
            }
        }
    }

    final UpgradeSessionActivity activity;
}
