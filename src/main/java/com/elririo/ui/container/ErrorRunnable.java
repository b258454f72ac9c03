/*
 * Carries a failure from a service callback onto the UI thread, where it calls the fragment's
 * handleError.
 */
package com.elririo.ui.container;

class ErrorRunnable implements Runnable {
	final BasePageListFragment fragment;
	final Exception error;
	
	ErrorRunnable(BasePageListFragment fragment, Exception error) {
		this.fragment = fragment;
		this.error = error;
	}

	@Override
	public void run() {
		fragment.handleError(error);
	}
	
}
