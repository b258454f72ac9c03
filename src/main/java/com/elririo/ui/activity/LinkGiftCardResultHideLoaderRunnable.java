/*
 * Hides the loading indicator through the activity's toolbarHelper and has no other effect.
 */
package com.elririo.ui.activity;

/**
 * Runnable that hides the loading indicator.
 */
class LinkGiftCardResultHideLoaderRunnable implements Runnable {

	final LinkGiftCardResultActivity activity;

	LinkGiftCardResultHideLoaderRunnable(LinkGiftCardResultActivity act) {
		activity = act;
	}

	@Override
	public void run() {
		activity.toolbarHelper.hide();
	}
}
