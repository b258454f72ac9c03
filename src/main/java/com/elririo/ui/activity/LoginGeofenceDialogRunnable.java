/*
 * Builds the geofencing dialog with LoginGeofenceOptInRunnable as its follow-up, keeps it in the
 * activity's errorDialog and shows it.
 */
package com.elririo.ui.activity;

import com.elririo.utils.LicenseDialogManager;

class LoginGeofenceDialogRunnable implements Runnable {
    final LoginActivity activity;

    LoginGeofenceDialogRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.errorDialog = LicenseDialogManager.getInstance().createGeofencingDialog(this.activity, new LoginGeofenceOptInRunnable(this));
        // The manager may return no dialog, and in that case nothing is shown.
        if (this.activity.errorDialog != null) {
            this.activity.errorDialog.show();
        }
    }
}
