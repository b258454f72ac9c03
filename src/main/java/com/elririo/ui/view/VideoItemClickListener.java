/*
 * Opens the media player for the tapped video, passing its source, text, ids and image as intent
 * extras.
 */
package com.elririo.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elririo.model.Video;
import com.elririo.ui.activity.MediaPlayerActivity;
import com.elririo.utils.TextHelper;

import java.util.List;

class VideoItemClickListener implements AdapterView.OnItemClickListener {

	final VideoListView videoView;

	final List videos;

	VideoItemClickListener(VideoListView videoView, List videos) {
		this.videoView = videoView;
		this.videos = videos;
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		// position indexes the list given at construction, so it must match the adapter's order; a
		// null list makes clicks do nothing.
		if (videos != null) {
			Video video = (Video) videos.get(position);
			Intent intent = new Intent(videoView.context, MediaPlayerActivity.class);
			intent.putExtra("url", video.getSource());
			// The description is used when not blank, otherwise the caption.
			intent.putExtra("desc", TextHelper.isNotBlank(video.getDescription()) ? video.getDescription() : video.getCaption());
			intent.putExtra("objectID", video.getVideoId());
			intent.putExtra("mediaType", video.getMediaType());
			intent.putExtra("imageUrl", video.getImageUrl());
			intent.putExtra("title", video.getTitle());
			intent.putExtra("fb_video", true);
			videoView.context.startActivity(intent);
		}
	}

}
