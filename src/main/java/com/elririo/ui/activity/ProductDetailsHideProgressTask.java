/*
 * Task that hides the toolbar progress indicator of the product details screen and does nothing
 * else.
 */
package com.elririo.ui.activity;

class ProductDetailsHideProgressTask implements Runnable {
	final ProductDetailsActivity activity;

	/**
	 * Constructor.
	 * @param activity	ProductDetailsActivity.
	 */
	ProductDetailsHideProgressTask(final ProductDetailsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.toolbarHelper.hideProgress();
	}
	
}
