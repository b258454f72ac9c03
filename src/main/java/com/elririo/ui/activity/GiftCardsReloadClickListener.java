/*
 * Reloads the gift cards when the reload control is clicked, calling loadCards with true.
 */
package com.elririo.ui.activity;

import android.view.View;

class GiftCardsReloadClickListener implements View.OnClickListener {

    final GiftCardsActivity activity;

    GiftCardsReloadClickListener(GiftCardsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.loadCards(true);
    }
}
