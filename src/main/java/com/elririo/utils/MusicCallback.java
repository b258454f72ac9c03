package com.elririo.utils;

/** Interface implemented to invoke actions during phases of the playback lifecycle. */
public interface MusicCallback {

    /**
     * Sent from play before the data source is set, not when audio begins.
     */
    void onPlaybackStart();

    void onPlaybackStop();

    /**
     * Sent after a failed play or a player error.
     */
    void onPlaybackReset();
}
