/*
 * Follow-up to the license dialog. It shows the location notice only while geofencing is enabled,
 * to a signed-in, non-guest user who has not yet been prompted for geofencing; in every other case
 * it finishes the login flow.
 */
package com.elririo.ui.activity;

import com.elririo.utils.settings.AppStateManager;

class LoginPremiumCheckRunnable implements Runnable {
    final LoginShowDialogRunnable parent;

    LoginPremiumCheckRunnable(LoginShowDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (!AppStateManager.getInstance().isGeofencingEnabled() || AppStateManager.getInstance().getUserInfo() == null || AppStateManager.getInstance().getUserInfo().isGuest() || AppStateManager.getInstance().hasPromptedUserForGeofencing()) {
            this.parent.activity.finishLoginFlow();
        } else {
            this.parent.activity.showLocationNotice();
        }
    }
}
