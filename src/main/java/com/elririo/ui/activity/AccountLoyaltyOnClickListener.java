/*
 * Opens the loyalty card screen from the account screen on tap, but only while the app state
 * reports a network connection.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;

import com.elririo.utils.settings.AppStateManager;

class AccountLoyaltyOnClickListener implements View.OnClickListener {

    final AccountActivity activity;

    AccountLoyaltyOnClickListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // With no network the tap is ignored and no message is shown.
        if (AppStateManager.getInstance().isNetworkAvailable()) {
            Intent intent = new Intent(activity, LoyaltyCardActivity.class);
            activity.startActivity(intent);
        }
    }
}
