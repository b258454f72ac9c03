package com.elririo.utils;

import android.media.MediaPlayer;

/** MediaPlayer listener invoked if an error occurs during playback. */
class MusicErrorListener implements MediaPlayer.OnErrorListener {

    final MusicPlayer owner;

    MusicErrorListener(MusicPlayer owner) {
        this.owner = owner;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        this.owner.resetPlayer(player);
        // Returning false tells MediaPlayer the error was not handled, so it also invokes the
        // completion listener.
        return false;
    }
}
