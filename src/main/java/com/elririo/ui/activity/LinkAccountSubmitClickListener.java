package com.elririo.ui.activity;

import android.view.View;

/**
 * Click listener for the enlarged barcode popup of the Link Account activity: a tap closes it.
 */
class LinkAccountSubmitClickListener implements View.OnClickListener {
	
	final LinkAccountActivity activity;
	
	/**
	 * Constructs a new click listener for the given activity.
	 * @param lam Link Account activity.
	 */
	LinkAccountSubmitClickListener(LinkAccountActivity lam) {
		activity = lam;
	}
	
	@Override
	public void onClick(View v) {
		activity.hidePopup();
	}
}
