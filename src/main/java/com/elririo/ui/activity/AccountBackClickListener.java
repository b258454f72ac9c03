/*
 * Handles a back click on the account screen. When the screen is hosted inside an
 * AlertMainActivity, it toggles that parent's menu; otherwise it runs the activity's normal back
 * handling.
 */
package com.elririo.ui.activity;

import android.view.View;

class AccountBackClickListener implements View.OnClickListener {

    final AccountActivity activity;

    AccountBackClickListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.getParent() != null && activity
                .getParent() instanceof AlertMainActivity) {
            ((AlertMainActivity) activity.getParent()).toggleMenu();
        } else {
            activity.onBackPressed();
        }
    }
}
