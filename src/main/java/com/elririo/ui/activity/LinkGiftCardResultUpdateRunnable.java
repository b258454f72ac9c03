package com.elririo.ui.activity;

/**
 * Action to update the layout when gift card details are loaded.
 */
class LinkGiftCardResultUpdateRunnable implements Runnable {

	final LinkGiftCardResultActivity activity;
	// True if card details are loaded, false if only the order details are loaded
	final boolean success;

	/**
	 * Constructs a new update runnable for the given activity and success flag.
	 * @param act Link gift card activity.
	 * @param loadStatus Whether it is successful to load gift card details.
	 */
	LinkGiftCardResultUpdateRunnable(LinkGiftCardResultActivity act, boolean loadStatus) {
		activity = act;
		success = loadStatus;
	}

	@Override
	public void run() {
		// The loader is hidden on both paths before binding views.
		activity.toolbarHelper.hide();
		if(success) {
			activity.bindCardViews();
		} else {
			activity.bindOrderDetails();
		}
	}
}
