/*
 * Moves the photo player to the tapped gallery item. It records the index and photo on the player,
 * scrolls the swipe view to that page, runs selectPhoto, shows the position counting from 1 out of
 * totalCount, and sets the caption. The caption step reads the selectedPhoto stored first.
 */
package com.elririo.ui.view;

import android.view.View;
import android.widget.AdapterView;

import com.elririo.model.Media;

class PhotoPlayerItemClickListener implements AdapterView.OnItemClickListener {
    final PhotoPlayerView playerView;

    PhotoPlayerItemClickListener(PhotoPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.playerView.currentIndex = position;
        this.playerView.selectedPhoto = this.playerView.photos.get(position);
        this.playerView.swipeView.scrollToPage(position);
        this.playerView.selectPhoto(this.playerView.currentIndex);
        this.playerView.updatePhotoCount(position + 1, this.playerView.totalCount);
        this.playerView.photoDetailsText.setText(this.playerView.selectedPhoto.getCaption());
    }
}
