/*
 * Dialog button handler for the scanner. Whatever button is pressed, scan mode is shown again only
 * if the activity's mode is still Scan.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

class ScannerModeDialogListener implements DialogInterface.OnClickListener {
	final ProductScannerActivity activity;

	/**
	 * Constructor.
	 * @param activity	ProductScannerActivity.
	 */
	ScannerModeDialogListener(final ProductScannerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.mode == ProductScannerActivity.Mode.Scan) {
			activity.showScanMode();
		}
	}	
}
