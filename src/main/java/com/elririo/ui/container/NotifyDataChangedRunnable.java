/*
 * Tells the stream view's adapter that its data changed; loadStream posts it to the UI thread
 * after setting new data.
 */
package com.elririo.ui.container;

class NotifyDataChangedRunnable implements Runnable {

	final StreamView owner;
	NotifyDataChangedRunnable(StreamView streamView) {
		owner = streamView;
	}

	@Override
	public void run() {
		((BaseListAdapter)(owner.getAdapter()))
				.notifyDataSetChanged();
	}

}
