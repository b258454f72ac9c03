/*
 * Item click listener for the gallery grid that opens the player at the tapped photo, but only
 * while the activity is in GALLERY mode.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.widget.AdapterView;

class PhotoGalleryItemClickListener implements AdapterView.OnItemClickListener {
    final PhotoGalleryActivity activity;

    PhotoGalleryItemClickListener(PhotoGalleryActivity photoGalleryActivity) {
        this.activity = photoGalleryActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        if (this.activity.photoMode == PhotoGalleryActivity.PhotoMode.GALLERY) {
            // The tapped position is stored in currentIndex before the player opens; the player
            // also gets the media count and the album name.
            this.activity.currentIndex = index;
            this.activity.showPlayer(view, index, this.activity.mediaList.size(), this.activity.albumName);
        }
    }
}
