/*
 * Click listener that treats a click as the back key by calling the media player activity's
 * onBackPressed.
 */
package com.elririo.ui.activity;

import android.view.View;

class MediaPlayerBackClickListener implements View.OnClickListener {
    final MediaPlayerActivity activity;

    MediaPlayerBackClickListener(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
