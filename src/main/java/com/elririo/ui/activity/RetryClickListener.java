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
		if (activity.emptyView != null) {
			activity.emptyView.setVisibility(View.VISIBLE);
			activity.emptyView.showLoading(StringResources.loading);
		}
		// The final argument true is passed through to loadCategories for this retry.
		activity.loadCategories(0, activity.pageId, true);
	}

	final RootCatalogActivity activity;
}
