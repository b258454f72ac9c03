/*
 * Holds the helper passed in and calls its showFeedDialog each time it runs, on whatever thread
 * runs it.
 */
package com.elririo.utils;

/**
 * Posted to the UI thread once the profile has loaded for a feed action: shows the feed dialog.
 */
class HelperRunnable implements Runnable {
    final FBActionHelper helper;

    HelperRunnable(FBActionHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        this.helper.showFeedDialog();
    }
}
