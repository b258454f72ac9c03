/*
 * Carries a service result onto the UI thread and hands it to the fragment's handleResult.
 */
package com.elririo.ui.container;

class ResultRunnable implements Runnable {
	final BasePageListFragment fragment;
	final Object result;
	
	ResultRunnable(BasePageListFragment fragment, Object result) {
		this.fragment = fragment;
		this.result = result;
	}

	@Override
	public void run() {
		fragment.handleResult(result);
	}
	
}
