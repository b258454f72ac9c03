/*
 * A Runnable that calls save on the given state manager, on whichever thread runs it.
 */
package com.elririo.utils.settings;

class AppStateRefreshTask implements Runnable {
	final AppStateManager appStateManager;
	
	AppStateRefreshTask(AppStateManager appStateManager) {
		this.appStateManager = appStateManager;
	}

	@Override
	public void run() {
		this.appStateManager.save();
	}
	
}
