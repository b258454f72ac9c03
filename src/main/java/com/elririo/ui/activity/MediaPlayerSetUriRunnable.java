/*
 * Hands a resolved media address to the video view, or reports a playback error when the address
 * is blank.
 */
package com.elririo.ui.activity;

import android.net.Uri;

import com.elririo.utils.TextHelper;
import com.elririo.utils.UrlUtils;

class MediaPlayerSetUriRunnable implements Runnable {
    final MediaPlayerActivity activity;
    final String uriString;

    MediaPlayerSetUriRunnable(MediaPlayerActivity mediaPlayerActivity, String str) {
        this.activity = mediaPlayerActivity;
        this.uriString = str;
    }

    @Override
    public void run() {
        // A blank address closes any loading dialog first, so the error is not shown beneath it.
        if (TextHelper.isBlank(this.uriString)) {
            if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                this.activity.progressDialog.dismiss();
            }
            this.activity.showPlaybackError();
            return;
        }
        // The address is passed through UrlUtils.forceHttp and stored in mediaUri; setVideoURI
        // then starts preparing the media.
        this.activity.mediaUri = Uri.parse(UrlUtils.forceHttp(this.uriString));
        this.activity.videoView.setVideoURI(this.activity.mediaUri);
    }
}
