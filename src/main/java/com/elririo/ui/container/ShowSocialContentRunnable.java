/*
 * Posted to the UI thread after categories load: hides the non-social layout, then replays and
 * clears a bundle deferred by onDataLoaded, or builds the tabs from scratch when none is waiting.
 */
package com.elririo.ui.container;

import android.view.View;

import com.elririo.ui.ViewIds;

class ShowSocialContentRunnable implements Runnable {

    final SocialLoadListener callback;

    ShowSocialContentRunnable(SocialLoadListener callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.getView().findViewById(ViewIds.non_social_layout).setVisibility(View.GONE);
        if (callback.fragment.pendingState != null) {
            callback.fragment.onDataLoaded(callback.fragment.pendingState);
            callback.fragment.pendingState = null;
        } else {
            callback.fragment.initViews();
        }
    }
}
