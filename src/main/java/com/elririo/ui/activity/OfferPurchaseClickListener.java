/*
 * Starts the gift flow for the offer, routing by account state; without network the click does
 * nothing.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;

import com.elririo.model.UserInfo;
import com.elririo.utils.settings.AppStateManager;

class OfferPurchaseClickListener implements View.OnClickListener {
    final OfferDetailsActivity activity;

    OfferPurchaseClickListener(OfferDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (AppStateManager.getInstance().isNetworkAvailable()) {
            UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
            // Guests are checked first: they set pendingGift and go to UpgradeSessionActivity with
            // request code 6. Verified users open the gift screen, and unverified ones are sent to
            // ValidateAccountActivity without waiting for a result.
            if (userInfo.isGuest()) {
                this.activity.pendingGift = true;
                this.activity.startActivityForResult(new Intent(this.activity, UpgradeSessionActivity.class), 6);
            } else if (userInfo.isVerified()) {
                this.activity.openGiftActivity();
            } else {
                this.activity.startActivity(new Intent(this.activity, ValidateAccountActivity.class));
            }
        }
    }
}
