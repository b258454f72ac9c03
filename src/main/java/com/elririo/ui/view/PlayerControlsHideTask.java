package com.elririo.ui.view;

/**
 * Delayed task that hides the player's controls through its activity.
 */
class PlayerControlsHideTask implements Runnable {
    final PhotoPlayerView playerView;

    PlayerControlsHideTask(PhotoPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void run() {
        this.playerView.activity.hideControls();
    }
}
