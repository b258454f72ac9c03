/*
 * Opens the shopping cart screen when the bound view is clicked, and passes the catalog's pageId
 * as the storeID extra.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;

class CartClickListener implements View.OnClickListener {
	CartClickListener(RootCatalogActivity rootcatalogactivity) {
		activity = rootcatalogactivity;
	}

	@Override
	public void onClick(View v) {
		// The intent is built on the activity's parent, but startActivity is still called on the
		// catalog activity itself.
		Intent intent = new Intent(activity.getParent(), ShoppingCartActivity.class);
		intent.putExtra("storeID", activity.pageId);
		activity.startActivity(intent);
	}

	final RootCatalogActivity activity;
}
