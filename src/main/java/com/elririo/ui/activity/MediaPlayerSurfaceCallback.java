/*
 * Reacts to the video surface's life cycle: a resize hides a showing media controller, destruction
 * dismisses a showing playback error dialog, and creation needs nothing.
 */
package com.elririo.ui.activity;

import android.view.SurfaceHolder;

class MediaPlayerSurfaceCallback implements SurfaceHolder.Callback {
    final MediaPlayerActivity activity;

    MediaPlayerSurfaceCallback(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (this.activity.mediaController.isShowing()) {
            this.activity.mediaController.hide();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The showing check skips an error dialog that was never created or is already closed.
        if (this.activity.playbackErrorDialog != null && this.activity.playbackErrorDialog.isShowing()) {
            this.activity.playbackErrorDialog.dismiss();
        }
    }
}
