/*
 * Closes and clears the dispatch screen's wait dialog if there is one, then shows the activity's
 * managed dialog with id 16.
 */
package com.elririo.ui.activity;

class DispatchErrorTask implements Runnable {
	final ProductDispatchActivity activity;

	/**
	 * Constructor.
	 * @param activity	ProductDispatchActivity.
	 */
	DispatchErrorTask(final ProductDispatchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		activity.showDialog(16);
	}
}
