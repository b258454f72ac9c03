/*
 * Handles taps on a post view's like and share actions, and does nothing while the network is
 * unavailable. A like request starts only when the post view's direct parent is a StreamView.
 * Sharing builds the feed parameters from the post and passes the post view as the callback.
 */
package com.elririo.ui.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewParent;

import com.elririo.ui.container.StreamView;
import com.elririo.utils.FBActionHelper;
import com.elririo.utils.MessageShareHelper;
import com.elririo.utils.settings.AppStateManager;

class ActionClickListener implements View.OnClickListener {
    final PostView2 postView;

    ActionClickListener(PostView2 postView2) {
        this.postView = postView2;
    }

    @Override
    public void onClick(View v) {
        AppStateManager manager = AppStateManager.getInstance();
        if (manager.isNetworkAvailable()) {
            // The tapped view is matched by identity against the post view's cached action fields,
            // so one listener instance serves both actions.
            if (v == postView.likeAction) {
                ViewParent parent = postView.getParent();
                if (parent instanceof StreamView) {
                    MessageShareHelper.startLikeRequest(postView.post, (StreamView) parent);
                }
            }
            else if (v == postView.shareAction) {
                // The context must be an Activity or the cast throws. The result comes back
                // through the post view's FBActionCallback methods.
                FBActionHelper.startFeed((Activity)postView.context, postView.getParams(), postView);
            }
        }
    }

}
