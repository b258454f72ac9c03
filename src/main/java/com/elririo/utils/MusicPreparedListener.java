package com.elririo.utils;

import android.media.MediaPlayer;

/** MediaPlayer listener invoked when a player instance is ready to start playback. */
class MusicPreparedListener implements MediaPlayer.OnPreparedListener {

    final MusicPlayer owner;

    MusicPreparedListener(MusicPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared(MediaPlayer player) {

        // Clears the preparing window. From here isCurrentUrl depends on isPlaying.
        this.owner.prepared = false;

        if (!player.isPlaying())
            player.start();

        this.owner.showNotification();
    }
}
