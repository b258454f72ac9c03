/*
 * Runs after a catalog load fails: it hides the title-bar loading indicator and, if the activity
 * has an empty view, shows the loading-failed message in it.
 */
package com.elririo.ui.activity;

import com.elririo.ui.StringResources;

class CatalogLoadFailed implements Runnable {
	CatalogLoadFailed(RootCatalogActivity rootcatalogactivity) {
		activity = rootcatalogactivity;
	}

	@Override
	public void run() {
		activity.titleBar.hideLoading();
		if (activity.emptyView != null) {
			activity.emptyView.showMessage(StringResources.loading_fail);
		}
	}

	final RootCatalogActivity activity;
}
