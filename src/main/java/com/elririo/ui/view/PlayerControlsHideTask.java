package com.elririo.ui.view;

/**
 * Delayed task that returns the over-zoomed player to the gallery through its activity.
 */
class PlayerControlsHideTask implements Runnable {
    final PhotoPlayerView playerView;

    PlayerControlsHideTask(PhotoPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void run() {
        this.playerView.activity.showGallery();
    }
}
