/*
 * Toggles playback of a music post's first media item. It plays the item's source URL with spaces
 * encoded when the view is not marked playing, stops the player otherwise, and does nothing
 * offline.
 */
package com.elririo.ui.view;

import android.view.View;

import com.elririo.model.Media;
import com.elririo.utils.MusicPlayer;
import com.elririo.utils.UrlUtils;
import com.elririo.utils.settings.AppStateManager;

class MusicClickListener implements View.OnClickListener {
  final MusicPostView musicPostView;

  MusicClickListener(MusicPostView musicPostView) {
    this.musicPostView = musicPostView;
  }

  @Override
  public void onClick(View v) {
    if (!AppStateManager.getInstance().isNetworkAvailable()) {
      return;
    }

    if (!musicPostView.playing) {
      Media music = musicPostView.post.getMedia().get(0);
      MusicPlayer.getInstance().play(UrlUtils.encodeSpaces(music.getSourceUrl()));
    } else {
      MusicPlayer.getInstance().stop();
    }
  }
}
