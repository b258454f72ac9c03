/*
 * Hides the loyalty title bar's progress indicator; onFailure posts it through runOnUiThread after
 * a profile lookup fails.
 */
package com.elririo.ui.container;

class HideProgressRunnable2 implements Runnable {
    final LoyaltyCardFragment outer;

    HideProgressRunnable2(LoyaltyCardFragment outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.progressOverlay.hideProgress();
    }
}
