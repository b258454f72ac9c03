/*
 * Runnable that refreshes the activity held by an AccountStateCallback, reading the callback's
 * activity only when it runs.
 */
package com.elririo.ui.activity;

class ActivityRefreshRunnable implements Runnable {
    final AccountStateCallback callback;

    ActivityRefreshRunnable(AccountStateCallback accountStateCallback) {
        this.callback = accountStateCallback;
    }

    @Override
    public void run() {
        this.callback.activity.refresh();
    }
}
