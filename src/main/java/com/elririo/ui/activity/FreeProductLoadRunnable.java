/*
 * When run, asks the free product details screen to show its item.
 */
package com.elririo.ui.activity;

class FreeProductLoadRunnable implements Runnable {

    final FreeProductDetailsActivity activity;

    FreeProductLoadRunnable(FreeProductDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showItem();
    }
}
