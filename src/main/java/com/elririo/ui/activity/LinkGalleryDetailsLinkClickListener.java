package com.elririo.ui.activity;

import android.view.View;

/**
 * Listener invoked when the link is clicked.
 */
class LinkGalleryDetailsLinkClickListener implements View.OnClickListener {

	final LinkGalleryDetailsActivity activity;

	/**
	 * Constructs a listener object for the activity.
	 * @param outer Store item activity.
	 */
	LinkGalleryDetailsLinkClickListener(LinkGalleryDetailsActivity outer) {
		activity = outer;
	}

	@Override
	public void onClick(View view) {
		// The link is opened only for the item whose type id is 20; clicks on any other item do
		// nothing.
		if(20L == activity.item.getTypeId()) {
			activity.openLink();
		}
	}
}
