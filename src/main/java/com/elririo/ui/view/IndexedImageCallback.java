package com.elririo.ui.view;

/**
 * Interface for callbacks pulled from the {@link IndexedImageView}
 *
 */
public interface IndexedImageCallback {
	/**
	 * Called when an indexed image fails to load.
	 */
	void onImageFailed(IndexedImageView v);
}
