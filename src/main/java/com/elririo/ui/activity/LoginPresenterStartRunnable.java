/*
 * Runnable that shows the login options through the login activity's loginFlow when run.
 */
package com.elririo.ui.activity;

class LoginPresenterStartRunnable implements Runnable {
    final LoginActivity activity;

    LoginPresenterStartRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.loginFlow.showLoginOptions();
    }
}
