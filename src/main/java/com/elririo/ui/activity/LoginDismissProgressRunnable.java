/*
 * Dismisses the login progress dialog and restores the login options unless a login is still
 * running; the upgrade check runs in every case.
 */
package com.elririo.ui.activity;

import com.elririo.utils.LicenseDialogManager;

class LoginDismissProgressRunnable implements Runnable {
    final LoginActivity activity;

    LoginDismissProgressRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Locks the activity, as LoginShowProgressRunnable does, so a dialog is never created and
        // dismissed at the same time.
        synchronized (this.activity) {
            if (!(this.activity.progressDialog == null || this.activity.loginInProgress)) {
                this.activity.loginFlow.showLoginOptions();
                this.activity.progressDialog.dismiss();
                this.activity.progressDialog = null;
            }
            LicenseDialogManager.getInstance().checkUpgradeRequired(this.activity);
        }
    }
}
