/*
 * Runnable that hides the login options through the login activity's loginFlow when run.
 */
package com.elririo.ui.activity;

class LoginPresenterStopRunnable implements Runnable {
    final LoginActivity activity;

    LoginPresenterStopRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.loginFlow.hideLoginOptions();
    }
}
