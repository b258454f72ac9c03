/*
 * Toggles playback of a post's first media item when the post view's music button is tapped, and
 * does nothing offline. The post view's playing flag picks play or stop. The flag itself is
 * updated through setMusicPlayerIcon, not here.
 */
package com.elririo.ui.view;

import android.view.View;

import com.elririo.model.Media;
import com.elririo.utils.MusicPlayer;
import com.elririo.utils.UrlUtils;
import com.elririo.utils.settings.AppStateManager;

class MusicClickListener2 implements View.OnClickListener {
    final PostView2 postView;

    MusicClickListener2(PostView2 postView2) {
        this.postView = postView2;
    }

    @Override
    public void onClick(View v) {
        AppStateManager manager = AppStateManager.getInstance();
        if (manager.isNetworkAvailable()) {
            if (!postView.playing) {
                // Assumes the post has at least one media item. The URL is space-encoded the same
                // way populateViews and onPlaybackStart build their key.
                Media music = postView.post.getMediaList().get(0);
                String musicUrl = UrlUtils.encodeSpaces(music.getSourceUrl());
                MusicPlayer musicPlayer = MusicPlayer.getInstance();
                musicPlayer.play(musicUrl);
            }
            else {
                MusicPlayer musicPlayer = MusicPlayer.getInstance();
                // stop takes no URL, so it stops whatever the shared player is playing.
                musicPlayer.stop();
            }
        }
    }

}
