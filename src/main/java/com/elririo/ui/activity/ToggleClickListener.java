/*
 * On click, flips the catalog's searchActive flag and shows or hides the search box to match the
 * new value.
 */
package com.elririo.ui.activity;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
	ToggleClickListener(RootCatalogActivity rootcatalogactivity) {
		activity = rootcatalogactivity;
	}

	@Override
	public void onClick(View v) {
		activity.searchActive = !activity.searchActive;
		activity.setSearchBoxVisible(activity.searchActive);
	}

	final RootCatalogActivity activity;
}
