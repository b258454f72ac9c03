/*
 * Runnable that closes any pending dialog and then passes its message to sendGiftEmail.
 */
package com.elririo.ui.container;

class ShowErrorTask implements Runnable {

	final GiftingReviewFragment fragment;

	final Object message;

	ShowErrorTask(GiftingReviewFragment fragment, Object message) {
		this.fragment = fragment;
		this.message = message;
	}

	@Override
	public void run() {
		if (fragment.pendingDialog != null) {
			fragment.pendingDialog.dismiss();
			fragment.pendingDialog = null;
		}

		// The message must be a String, or the cast throws ClassCastException.
		fragment.sendGiftEmail((String) message);
	}

}
