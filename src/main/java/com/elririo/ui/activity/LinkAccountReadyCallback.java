package com.elririo.ui.activity;

import com.elririo.ui.view.LoadCompleteListener;

/**
 * Callback invoked when the image has finished loading.
 */
class LinkAccountReadyCallback implements LoadCompleteListener {
	
	final LinkAccountActivity activity;
	
	/**
	 * Constructs a callback around the Link Account Activity.
	 * @param owner Link Account activity.
	 */
	LinkAccountReadyCallback(LinkAccountActivity owner) {
		activity = owner;
	}
	
	@Override
	public void onComplete() {
		// The image becomes clickable only after it has loaded, so a tap can't act on an empty
		// view.
		activity.barcodeView.setOnClickListener(activity);
	}
}
