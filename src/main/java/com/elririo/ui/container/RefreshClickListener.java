/*
 * Starts a fresh forced profile fetch on the host fragment when the refresh button in the title
 * bar is clicked.
 */
package com.elririo.ui.container;

import android.view.View;

/**
 * Handles a click on the refresh button
 */
class RefreshClickListener implements View.OnClickListener {

    private final LoyaltyAccountFragment host;

    RefreshClickListener(LoyaltyAccountFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.startCreateAccount();
    }
}
