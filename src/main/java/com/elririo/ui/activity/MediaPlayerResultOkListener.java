/*
 * Dialog button listener that sets RESULT_OK and finishes the media player activity; it does not
 * look at which button was pressed.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;

class MediaPlayerResultOkListener implements DialogInterface.OnClickListener {
    final MediaPlayerActivity activity;

    MediaPlayerResultOkListener(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }
}
