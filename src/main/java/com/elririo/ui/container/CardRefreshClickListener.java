/*
 * Handles the title bar's refresh button. While isShowingBack() is true it starts a new profile
 * lookup. Otherwise it loads the membership help URL into the card's back web view.
 */
package com.elririo.ui.container;

import android.view.View;

import com.elririo.utils.settings.AppStateManager;

class CardRefreshClickListener implements View.OnClickListener {
    final LoyaltyCardFragment outer;

    CardRefreshClickListener(LoyaltyCardFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        if (outer.isShowingBack()) {
            outer.startLoyaltyLookup();
        } else {
            outer.backWebView.loadUrl(AppStateManager.getInstance()
                    .getMembershipHelpUrl());
        }
    }
}
