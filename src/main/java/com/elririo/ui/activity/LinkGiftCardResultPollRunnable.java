/*
 * The poll timer task posts this to the UI thread with runOnUiThread; each run requests the gift
 * card with arguments true and false.
 */
package com.elririo.ui.activity;

/**
 * Runnable for the poll call.
 */
class LinkGiftCardResultPollRunnable implements Runnable {

	final LinkGiftCardResultPollTask task;

	LinkGiftCardResultPollRunnable(LinkGiftCardResultPollTask holder) {
		task = holder;
	}

	@Override
	public void run() {
		task.activity.requestGiftCard(true, false);
	}
}
