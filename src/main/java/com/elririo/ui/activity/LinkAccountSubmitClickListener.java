package com.elririo.ui.activity;

import android.view.View;

/**
 * Click listener for the Submit button in the Link Account form.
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
		// All submit work, including validation, is left to the activity.
		activity.submit();
	}
}
