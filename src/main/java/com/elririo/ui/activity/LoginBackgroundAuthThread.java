/*
 * Thread that only prepares login through AlertTracker for the login activity, without touching
 * its progress display.
 */
package com.elririo.ui.activity;

import com.elririo.analytics.AlertTracker;

class LoginBackgroundAuthThread extends Thread {
    final LoginActivity activity;

    LoginBackgroundAuthThread(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AlertTracker.getInstance().prepareLogin(this.activity);
    }
}
