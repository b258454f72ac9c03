package com.elririo.utils;

import android.widget.Toast;

import com.elririo.model.SocialLoyaltyAction;
import com.elririo.utils.settings.AppStateManager;

/**
 * Posted to run later, it marks the app state ready and paused before any toast appears; the toast
 * shows only for a positive action id.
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
        if (this.action.getActionId() > 0L) {
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(AppStateManager.getInstance().getApplicationContext(), this.action.getActionName(), Toast.LENGTH_LONG).show();
        }
    }
}
