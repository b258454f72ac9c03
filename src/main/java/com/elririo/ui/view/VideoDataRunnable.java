/*
 * Hands a successful video load to setupView on the UI thread, casting the data to a List, then
 * hides the title bar spinner if present.
 */
package com.elririo.ui.view;

import java.util.List;

class VideoDataRunnable implements Runnable {
	final Object data;

	final VideoListView videoView;

	VideoDataRunnable(VideoListView discoverVicinityView, Object data) {
		this.videoView = discoverVicinityView;
		this.data = data;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		videoView.setupView((List) data);
		if (videoView.titleBar != null) {
			videoView.titleBar.hideLoading();
		}
	}
}
