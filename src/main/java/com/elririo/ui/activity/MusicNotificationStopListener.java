/*
 * On click, stops the shared MusicPlayer and then closes the music notification screen.
 */
package com.elririo.ui.activity;

import android.view.View;

import com.elririo.utils.MusicPlayer;

class MusicNotificationStopListener implements View.OnClickListener {
    final MusicNotificationDisplay display;

    MusicNotificationStopListener(MusicNotificationDisplay musicNotificationDisplay) {
        this.display = musicNotificationDisplay;
    }

    @Override
    public void onClick(View view) {
        MusicPlayer.getInstance().stop();
        this.display.finish();
    }
}
