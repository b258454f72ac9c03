/*
 * Rebinds the loyalty card's front views; onResume posts it to run 500 ms later.
 */
package com.elririo.ui.container;

class CardRefreshRunnable implements Runnable {
    final LoyaltyCardFragment outer;

    CardRefreshRunnable(LoyaltyCardFragment outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.bindCard();
    }
}
