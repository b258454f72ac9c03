package com.elririo.ui.activity;

import android.view.View;

import com.elririo.ui.StringResources;

class RetryClickListener implements View.OnClickListener {
	RetryClickListener(RootCatalogActivity rootcatalogactivity) {
		activity = rootcatalogactivity;
	}

	@Override
	public void onClick(View v) {
		// Makes the status view visible (0 is View.VISIBLE) with progress text, then reloads.
		if (activity.statusView != null) {
			activity.statusView.setVisibility(0);
			activity.statusView.showProgress(StringResources.loading);
		}
		// The final argument true is passed through to loadCatalog for this retry.
		activity.loadCatalog(0, activity.storeId, true);
	}

	final RootCatalogActivity activity;
}
