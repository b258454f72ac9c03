package com.elririo.ui.activity;

import java.util.TimerTask;

/**
 * Task invoked by auto-refresh timer for the gift card activity.
 */
class LinkGiftCardResultPollTask extends TimerTask {

	final LinkGiftCardResultActivity activity;

	LinkGiftCardResultPollTask(LinkGiftCardResultActivity outer) {
		activity = outer;
	}

	@Override
	public void run() {
		// The timer runs on a background thread, so the request is posted to the UI thread.
		activity.runOnUiThread(new LinkGiftCardResultPollRunnable(this));
	}
}
