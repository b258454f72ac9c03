package com.elririo.ui.activity;

import android.view.animation.Animation;

/**
 * Listens to a gallery animation and hands its end back to the activity, carrying the mode so the
 * activity knows which step finished.
 */
class GalleryAnimationListener implements Animation.AnimationListener {
	final PhotoGalleryActivity activity;
	PhotoGalleryActivity.AnimationMode mode;

	/**
	 * Construct a new animation listener for the given animation mode.
	 * @param activity	The calling activity.
	 * @param mode	The animation mode.
	 */
	public GalleryAnimationListener(
			PhotoGalleryActivity activity,
			PhotoGalleryActivity.AnimationMode mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The end step is posted to the UI thread because it touches views.
		activity.runOnUiThread(new GalleryAnimationEndTask(this));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Only an outgoing animation starts the black background fading out alongside it.
		if (mode == PhotoGalleryActivity.AnimationMode.OUT)		{
			activity.startFadeAnimation(PhotoGalleryActivity.AnimationMode.OUT, activity.blackBackground);
		}
	}

}
