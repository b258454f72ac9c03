/*
 * When a track finishes, resets the player to idle, clears MusicPlayer's prepared flag and URL so
 * that isPlaying(url) turns false, and then notifies stop callbacks and removes the playback
 * notification.
 */
package com.elririo.utils;

import android.media.MediaPlayer;

/** MediaPlayer listener invoked when playback has completed. */
class MusicCompletionListener implements MediaPlayer.OnCompletionListener {

    final MusicPlayer owner;

    MusicCompletionListener(MusicPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        player.reset();
        this.owner.prepared = false;
        this.owner.currentUrl = null;
        this.owner.notifyPlaybackStop();
        this.owner.cancelNotification();
    }
}
