package com.elririo.ui.activity;

import com.elririo.ui.StringResources;

/**
 * Shows the loading failure message when a category could not be loaded.
 */
class CategoryLoadFailTask implements Runnable {
	final ProductCategoryListActivity activity;

	/**
	 * Constructor.
	 * @param activity	ProductCategoryListActivity.
	 */
	CategoryLoadFailTask(final ProductCategoryListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// The wait dialog of a tapped category is dismissed and cleared, as on success.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		activity.titleBar.hideProgress();
		activity.emptyView.showMessage(StringResources.loading_fail);
	}
}
