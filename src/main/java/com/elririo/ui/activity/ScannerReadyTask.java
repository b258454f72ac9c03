/*
 * Task that hides the post-processing wait view and shows the scanner's preview and control views,
 * so the screen is ready to use.
 */
package com.elririo.ui.activity;

import android.view.View;

import com.elririo.ui.ViewIds;

class ScannerReadyTask implements Runnable {
	final ProductScannerActivity activity;

	/**
	 * Constructor.
	 * @param activity	ProductScannerActivity.
	 */
	ScannerReadyTask(final ProductScannerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.findViewById(ViewIds.post_processing_wait).setVisibility(View.GONE);
		activity.previewView.setVisibility(View.VISIBLE);
		activity.controlsView.setVisibility(View.VISIBLE);
	}
}
