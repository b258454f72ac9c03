package com.elririo.ui.container;

/**
 * A Runnable to execute the hide progress bar call on the title bar.
 */
class HideTitleBarProgressRunnable implements Runnable {

    private final LoyaltyAccountFragment host;

    HideTitleBarProgressRunnable(LoyaltyAccountFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Hides only the title bar spinner; a failed profile fetch shows no message.
        host.titleBar.hideProgress();
    }

}
