/*
 * Dismisses the media player's loading dialog if it is still showing, then shows the playback
 * error through the activity.
 */
package com.elririo.ui.activity;

class MediaPlayerErrorRunnable implements Runnable {
    final MediaPlayerActivity activity;

    MediaPlayerErrorRunnable(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }
        this.activity.showPlaybackError();
    }
}
