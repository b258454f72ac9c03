/*
 * Opens the invite-friends screen on each click, building the intent from the account activity's
 * application context and starting it through that same activity.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;

/**
 * Displays friends invitation view.
 */
class AccountInviteClickListener implements View.OnClickListener {
  private final AccountActivity activity;

  AccountInviteClickListener(AccountActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View view) {
    activity.startActivity(new Intent(activity.getApplicationContext(), InviteFriendsActivity.class));
  }
}
