/*
 * On click, reloads the catalog's categories for the current pageId, without changing the empty
 * view.
 */
package com.elririo.ui.activity;

import android.view.View;

class RefreshClickListener3 implements View.OnClickListener {
	RefreshClickListener3(RootCatalogActivity rootcatalogactivity) {
		activity = rootcatalogactivity;
	}

	@Override
	public void onClick(View v) {
		activity.loadCategories(0, activity.pageId, true);
	}

	final RootCatalogActivity activity;
}
