/*
 * Announces a social loyalty reward in a long toast shown on the application context rather than
 * the helper's activity.
 */
package com.elririo.utils;

import android.widget.Toast;

import com.elririo.model.SocialLoyaltyActionResult;
import com.elririo.utils.settings.AppStateManager;

class SocialLoyaltyToastRunnable implements Runnable {
    final FBActionHelper helper;
    final SocialLoyaltyActionResult result;

    SocialLoyaltyToastRunnable(FBActionHelper helper, SocialLoyaltyActionResult result) {
        this.helper = helper;
        this.result = result;
    }

    @Override
    public void run() {
        // Results with zero or negative points show nothing; the message text is displayed as the
        // result gives it.
        if (this.result.getPoints() > 0) {
            Toast.makeText(AppStateManager.getInstance().getApplicationContext(),
                this.result.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
