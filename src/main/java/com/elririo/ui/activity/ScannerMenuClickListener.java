/*
 * Menu button handler that toggles the menu on the scanner's parent activity. The parent must be
 * an AlertMainActivity, or the cast throws ClassCastException.
 */
package com.elririo.ui.activity;

import android.view.View;

class ScannerMenuClickListener implements View.OnClickListener {
	final ProductScannerActivity activity;
	
	/**
	 * Constructor.
	 * @param activity	ProductScannerActivity.
	 */
	ScannerMenuClickListener(final ProductScannerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		((AlertMainActivity) activity.getParent()).toggleMenu();
	}
}
