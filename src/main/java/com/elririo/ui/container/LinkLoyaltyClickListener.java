package com.elririo.ui.container;

import android.view.View;

/**
 * Handles a click on the link loyalty button
 */
class LinkLoyaltyClickListener implements View.OnClickListener {

    private final LinkLoyaltyLandingFragment host;

    LinkLoyaltyClickListener(LinkLoyaltyLandingFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // Moves on to the next loyalty screen for the current account type.
        host.openNextScreen();
    }
}
