/*
 * Closes the music notification screen on click while leaving the MusicPlayer running, unlike the
 * stop listener.
 */
package com.elririo.ui.activity;

import android.view.View;

class MusicNotificationCloseListener implements View.OnClickListener {
    final MusicNotificationDisplay display;

    MusicNotificationCloseListener(MusicNotificationDisplay musicNotificationDisplay) {
        this.display = musicNotificationDisplay;
    }

    @Override
    public void onClick(View view) {
        this.display.finish();
    }
}
