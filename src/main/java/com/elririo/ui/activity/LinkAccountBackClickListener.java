package com.elririo.ui.activity;

import android.view.View;

/**
 * Click listener for the back button of the Link Account activity.
 */
class LinkAccountBackClickListener implements View.OnClickListener {
	
	final LinkAccountActivity activity;
	
	/**
	 * Constructs an instance for the given Link Account Activity.
	 * @param lam Link Account activity object.
	 */
	LinkAccountBackClickListener(LinkAccountActivity lam) {
		activity = lam;
	}
	
	@Override
	public void onClick(View v) {
		// The on-screen back button follows the same path as the hardware back key.
		activity.onBackPressed();
	}
}
