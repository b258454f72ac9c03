/*
 * Closes the media player activity when a dialog it listens to is cancelled, for example with the
 * back key.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

class MediaPlayerCancelListener implements DialogInterface.OnCancelListener {
    final MediaPlayerActivity activity;

    MediaPlayerCancelListener(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }
}
