/*
 * Ends a failed gift card details load. It hides the loader, shows a short failure toast, and
 * finishes the activity rather than leaving it open without content.
 */
package com.elririo.ui.activity;

import android.widget.Toast;

import com.elririo.ui.StringResources;

/**
 * Handler for error result of gift card details request.
 */
class LinkGiftCardResultLoadFailRunnable implements Runnable {

	final LinkGiftCardResultActivity activity;

	LinkGiftCardResultLoadFailRunnable(LinkGiftCardResultActivity act) {
		activity = act;
	}

	@Override
	public void run() {
		activity.toolbarHelper.hide();
		Toast.makeText(activity, StringResources.fail_to_get_content, Toast.LENGTH_SHORT).show();
		activity.finish();
	}
}
