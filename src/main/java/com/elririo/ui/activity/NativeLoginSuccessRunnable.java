/*
 * Runs on the UI thread after app info has loaded: it marks scanning, clears the finished request,
 * hides progress and opens the login fragment.
 */
package com.elririo.ui.activity;

import com.elririo.utils.settings.AppStateManager;

class NativeLoginSuccessRunnable implements Runnable {
    final NativeLoginCallback parent;

    NativeLoginSuccessRunnable(NativeLoginCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Scanning lets later native login clicks skip the request while the cached app info stays
        // fresh.
        AppStateManager.getInstance().setScanning(true);
        this.parent.parent.controller.owner.sessionRequest = null;
        this.parent.parent.controller.owner.hideProgress();
        this.parent.parent.controller.owner.showLoginFragment();
    }
}
