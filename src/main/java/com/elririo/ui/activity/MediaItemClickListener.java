/*
 * Opens the tapped entry of the media list. When the activity holds albums it opens the photo
 * gallery for that album; otherwise, when it holds videos, it opens the media player for that
 * video. Both screens are launched through the activity's resultHandler, with the details passed
 * as intent extras.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elririo.model.Album;
import com.elririo.model.Video;
import com.elririo.utils.TextHelper;

class MediaItemClickListener implements AdapterView.OnItemClickListener {

    MediaItemClickListener(StoreMediaListActivity storeMediaListActivity) {
        activity = storeMediaListActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // albums takes priority when both lists are set, and nothing happens when neither is set.
        // The position indexes straight into the list, so it must match the adapter's row order.
        if (activity.albums != null) {
            final Album album = activity.albums.get(i);
            Intent galleryIntent = new Intent(activity, (Class<?>) PhotoGalleryActivity.class);
            galleryIntent.putExtra("albumID", album.getAlbumId());
            galleryIntent.putExtra("albumSize", album.getSize());
            galleryIntent.putExtra("albumName", album.getName());
            activity.resultHandler.launch(galleryIntent);
        } else if (activity.videos != null) {
            Video video = activity.videos.get(i);
            Intent mediaIntent = new Intent(activity, (Class<?>) MediaPlayerActivity.class);
            mediaIntent.putExtra("url", video.getSource());
            // The short description is used when the full description is blank.
            String desc = TextHelper.isNotBlank(video.getDescription()) ? video.getDescription() : video.getShortDescription();
            mediaIntent.putExtra("desc", desc);
            mediaIntent.putExtra("objectID", video.getVideoId());
            mediaIntent.putExtra("mediaType", video.getMediaType());
            mediaIntent.putExtra("imageUrl", video.getImageUrl());
            mediaIntent.putExtra("title", video.getTitle());
            activity.resultHandler.launch(mediaIntent);
        }
    }

    final StoreMediaListActivity activity;
}
