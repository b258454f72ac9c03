/*
 * Once the receipt image has loaded, makes it clickable, with the details activity itself as the
 * click handler.
 */
package com.elririo.ui.activity;

import com.elririo.ui.view.LoadCompleteListener;
import com.elririo.ui.view.LoaderImageView;

class ReceiptDetailsImageReadyCallback implements LoadCompleteListener {
	
	final ReceiptDetailsActivity receiptDetailsActivity;
	final LoaderImageView imageView;
	
	ReceiptDetailsImageReadyCallback(ReceiptDetailsActivity receiptDetailsActivity, LoaderImageView imageView) {
		this.receiptDetailsActivity = receiptDetailsActivity;
		this.imageView = imageView;
	}
	
	@Override
	public void onComplete() {
		// The listener is attached only on completion, so the image takes clicks through this
		// activity only after it has loaded.
		imageView.setOnClickListener(receiptDetailsActivity);
	}
}
