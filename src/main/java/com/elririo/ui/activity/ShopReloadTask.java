/*
 * Runnable that asks the activity held by the given AccountResultListener to update its billing
 * item.
 */
package com.elririo.ui.activity;

class ShopReloadTask implements Runnable {
	final AccountResultListener task;

	/**
	 * Constructor.
	 * @param task	AccountResultListener.
	 */
	ShopReloadTask(final AccountResultListener task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.activity.updateBillingItem();		
	}
}
