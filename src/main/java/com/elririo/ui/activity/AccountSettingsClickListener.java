/*
 * Opens the settings screen when clicked, starting SettingsActivity from the account activity with
 * an explicit intent that carries no extras.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;

class AccountSettingsClickListener implements View.OnClickListener {

    final AccountActivity activity;

    AccountSettingsClickListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(intent);
    }
}
