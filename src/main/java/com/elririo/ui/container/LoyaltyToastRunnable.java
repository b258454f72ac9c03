/*
 * Shows the loyalty result's message as a long toast on the application context, only when the
 * result awarded more than zero points; SocialTabFragment posts it to the main looper.
 */
package com.elririo.ui.container;

import android.widget.Toast;

import com.elririo.model.SocialLoyaltyActionResult;
import com.elririo.utils.settings.AppStateManager;

class LoyaltyToastRunnable implements Runnable {

    final SocialTabFragment fragment;
    final SocialLoyaltyActionResult result;

    LoyaltyToastRunnable(SocialTabFragment fragment, SocialLoyaltyActionResult result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public void run() {
        if (result.getPoints() > 0L) {
            Toast.makeText(AppStateManager.getInstance().getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
