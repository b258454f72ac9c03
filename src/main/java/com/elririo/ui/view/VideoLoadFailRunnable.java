/*
 * Shows the loading_fail message in the video list's empty view and hides any title bar spinner,
 * after VideoListView posts it for a failed request.
 */
package com.elririo.ui.view;

import com.elririo.ui.StringResources;
import com.elririo.utils.ViewUtils;

class VideoLoadFailRunnable implements Runnable {

	final VideoListView videoView;

	VideoLoadFailRunnable(VideoListView discoverVicinityView) {
		this.videoView = discoverVicinityView;
	}

	@Override
	public void run() {
		ViewUtils.setEmptyViewMessageRes(videoView.listView, StringResources.loading_fail, false);
		if (videoView.titleBar != null) {
			videoView.titleBar.hideLoading();
		}
	}

}
