/*
 * Tells the search view to show its network error state.
 */
package com.elririo.ui.activity;

class ServerSearchRefreshRunnable implements Runnable {
	final ServerSearchActivity activity;

	ServerSearchRefreshRunnable(ServerSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.searchView.showNetworkError();
	}
}
