/*
 * Sets its target view INVISIBLE, so it keeps its layout space, when the animation it listens to
 * ends; ShowOnAnimationEndListener does the reverse.
 */
package com.elririo.ui.view;

import android.view.View;
import android.view.animation.Animation;

class HideOnAnimationEndListener implements Animation.AnimationListener {
    final PhotoPlayerView playerView;
    final View target;

    HideOnAnimationEndListener(PhotoPlayerView playerView, View target) {
        this.playerView = playerView;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.target.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
