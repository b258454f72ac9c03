/*
 * Runs once the media is prepared. It closes the loading dialog, starts playback unless the
 * activity is paused, and for audio shows a centred image loaded from imageUrl.
 */
package com.elririo.ui.activity;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.elririo.utils.MusicPlayer;

class MediaPlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    final MediaPlayerActivity activity;

    MediaPlayerPreparedListener(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }
        // A paused activity leaves the prepared media idle instead of starting it.
        if (!this.activity.paused) {
            this.activity.videoView.start();
        }
        if (this.activity.isAudio) {
            this.activity.audioImage.setVisibility(View.VISIBLE);
            this.activity.audioImage.loadImage(this.activity.imageUrl, 0);
            this.activity.audioImage.getImageView().setScaleType(ImageView.ScaleType.CENTER);
        }
        // Stops the shared MusicPlayer so it does not play over this media.
        MusicPlayer.getInstance().stop();
    }
}
