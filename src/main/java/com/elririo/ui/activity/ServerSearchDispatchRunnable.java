/*
 * Hands loaded search results to the search view on the UI thread, together with the activity's
 * keyword as it stands when the runnable runs.
 */
package com.elririo.ui.activity;

class ServerSearchDispatchRunnable implements Runnable {
	final ServerSearchActivity activity;
	final Object data;

	ServerSearchDispatchRunnable(ServerSearchActivity activity, Object data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public void run() {
		activity.searchView.onResultsLoaded(activity.keyword, data);
	}
}
