package com.elririo.utils;

/**
 * Runs the Facebook login on the helper
 */
class FBStateResetRunnable implements Runnable {
    final FBActionHelper helper;

    FBStateResetRunnable(FBActionHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        // Starts the Facebook login again through the helper.
        helper.loginWithFacebook();
    }
}
