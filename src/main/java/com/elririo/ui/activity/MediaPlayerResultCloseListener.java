/*
 * Dialog button listener that reports RESULT_OK to the caller and finishes the media player
 * activity, whichever button it is attached to.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;

class MediaPlayerResultCloseListener implements DialogInterface.OnClickListener {
    final MediaPlayerActivity activity;

    MediaPlayerResultCloseListener(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }
}
