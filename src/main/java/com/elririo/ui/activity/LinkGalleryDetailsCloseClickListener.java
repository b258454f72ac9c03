package com.elririo.ui.activity;

import android.view.View;

/**
 * Click listener for the close button on UI.
 */
class LinkGalleryDetailsCloseClickListener implements View.OnClickListener {

	final LinkGalleryDetailsActivity activity;

	/**
	 * Constructs a listener object for the specified activity.
	 * @param outer Store item details activity.
	 */
	LinkGalleryDetailsCloseClickListener(LinkGalleryDetailsActivity outer) {
		activity = outer;
	}

	@Override
	public void onClick(View view) {
		// The activity is closed with no result set.
		activity.finish();
	}
}
