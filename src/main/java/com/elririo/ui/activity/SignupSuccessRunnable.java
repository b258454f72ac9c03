/*
 * Runs on the UI thread after app info has loaded for signup: it marks scanning, clears the
 * finished request, hides progress and opens the validation fragment.
 */
package com.elririo.ui.activity;

import com.elririo.utils.settings.AppStateManager;

class SignupSuccessRunnable implements Runnable {
    final SignupCallback parent;

    SignupSuccessRunnable(SignupCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        AppStateManager.getInstance().setScanning(true);
        this.parent.parent.controller.owner.sessionRequest = null;
        this.parent.parent.controller.owner.hideProgress();
        this.parent.parent.controller.owner.showValidationFragment();
    }
}
