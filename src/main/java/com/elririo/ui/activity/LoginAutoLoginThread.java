/*
 * Thread that prepares login through AlertTracker off the UI thread and then hides the login
 * activity's progress.
 */
package com.elririo.ui.activity;

import com.elririo.analytics.AlertTracker;

class LoginAutoLoginThread extends Thread {
    final LoginActivity activity;

    LoginAutoLoginThread(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AlertTracker.getInstance().prepareLogin(this.activity);
        this.activity.hideProgress();
    }
}
