/*
 * Runnable that starts the gallery player animation for the mode stored on its listener.
 */
package com.elririo.ui.activity;

class GalleryAnimationEndTask implements Runnable {
	final GalleryAnimationListener listener;
	
	GalleryAnimationEndTask(final GalleryAnimationListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.runPlayerAnimation(listener.mode);
	}
}
