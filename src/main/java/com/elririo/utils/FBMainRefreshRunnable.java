package com.elririo.utils;

import com.elririo.ui.activity.AlertMainActivity;

/**
 * If the activity is hosted by the main activity, tell it to update its account view, then
 * resume the pending action
 */
class FBMainRefreshRunnable implements Runnable {
    final FBActionHelper helper;

    FBMainRefreshRunnable(FBActionHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        // Only a main activity parent has an account view to update; otherwise this step is
        // skipped.
        if (this.helper.activity.getParent() instanceof AlertMainActivity) {
            final AlertMainActivity parent = (AlertMainActivity) this.helper.activity.getParent();
            parent.updateAccountView();
        }
        // The action resumes whether or not the account view was updated.
        this.helper.resumeAction();
    }
}
