package com.elririo.ui.activity;

import android.content.DialogInterface;

class MediaPlayerResultOkListener implements DialogInterface.OnClickListener {
    final MediaPlayerActivity activity;

    MediaPlayerResultOkListener(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -1 is RESULT_OK.
        this.activity.setResult(-1);
        this.activity.finish();
    }
}
