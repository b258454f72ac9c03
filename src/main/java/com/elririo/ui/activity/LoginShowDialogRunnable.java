/*
 * Creates and shows the license dialog, handing it LoginPremiumCheckRunnable as the follow-up
 * action that decides on the geofencing notice.
 */
package com.elririo.ui.activity;

import com.elririo.utils.LicenseDialogManager;

class LoginShowDialogRunnable implements Runnable {
    final LoginActivity activity;

    LoginShowDialogRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LicenseDialogManager.getInstance().createLicenseDialog(this.activity, new LoginPremiumCheckRunnable(this)).show();
    }
}
