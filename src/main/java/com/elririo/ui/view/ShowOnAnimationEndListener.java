/*
 * Sets its target view VISIBLE when the animation it listens to ends, the reverse of
 * HideOnAnimationEndListener, so the view appears only after its animation has played.
 */
package com.elririo.ui.view;

import android.view.View;
import android.view.animation.Animation;

class ShowOnAnimationEndListener implements Animation.AnimationListener {
    final PhotoPlayerView playerView;
    final View target;

    ShowOnAnimationEndListener(PhotoPlayerView playerView, View target) {
        this.playerView = playerView;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.target.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
