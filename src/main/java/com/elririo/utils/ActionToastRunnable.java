package com.elririo.utils;

import android.widget.Toast;

import com.elririo.model.SocialLoyaltyAction;
import com.elririo.utils.settings.AppStateManager;

/**
 * Posted to run later, it marks the app state ready and paused before any toast appears; the toast
 * shows only for positive points.
 */
class ActionToastRunnable implements Runnable {
    final SocialLoyaltyTracker tracker;
    final SocialLoyaltyAction action;

    ActionToastRunnable(SocialLoyaltyTracker socialLoyaltyTracker, SocialLoyaltyAction socialLoyaltyAction) {
        this.tracker = socialLoyaltyTracker;
        this.action = socialLoyaltyAction;
    }

    @Override
    public void run() {
        AppStateManager.getInstance().setReady(true);
        AppStateManager.getInstance().setPaused(true);
        if (this.action.getPoints() > 0L) {
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(AppStateManager.getInstance().getApplicationContext(), this.action.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
