/*
 * Shows the loading dialog while work is in progress. It locks on the activity so it cannot
 * interleave with DismissProgressRunnable.
 */
package com.elririo.ui.activity;

import android.app.ProgressDialog;

import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;

class ShowProgressRunnable2 implements Runnable {


    ShowProgressRunnable2(UpgradeSessionActivity upgradeSessionActivity) {
        activity = upgradeSessionActivity;
    }

    @Override
    public void run() {
        synchronized(activity) {
            // A dialog is created only while inProgress is set and none exists, so repeated posts
            // never stack dialogs. The activity itself is passed as the dialog's cancel listener.
            if (activity.inProgress && activity.loadingDialog == null) {
                activity.loadingDialog = ProgressDialog.show(activity, "", TextHelper.getAppString(StringResources.loading_wait), true, true, activity);
            }
        }
    }

    final UpgradeSessionActivity activity;
}
