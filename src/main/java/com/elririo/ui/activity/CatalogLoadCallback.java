/*
 * Runs on the catalog screen once a category load returns. It hides the title-bar loading
 * indicator, then either fills and binds the activity's category lists or shows a no-content
 * message. After binding, any pending SKU or search text on the activity opens the product list
 * for it.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;

import com.elririo.model.shop.ShopCategory;
import com.elririo.model.shop.ShopItem;
import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;

import java.util.Iterator;
import java.util.List;

class CatalogLoadCallback implements Runnable {
	CatalogLoadCallback(RootCatalogActivity rootcatalogactivity, Object obj) {
		activity = rootcatalogactivity;
		result = obj;
	}

	@Override
	public void run() {
		activity.titleBar.hideLoading();
		// A null or non-List result counts as no content, and the empty view, if there is one,
		// shows the message instead.
		if (result != null && (result instanceof List)) {
			if (activity.emptyView != null) {
				activity.emptyView.setVisibility(View.GONE);
			}
			for (Iterator iterator = ((List) result).iterator(); iterator.hasNext(); ) {
				ShopItem item = (ShopItem) iterator.next();
				// Only non-leaf categories are kept, and leaf categories and plain items are
				// skipped. Names and categories are appended in step, so index i in both lists
				// refers to the same category.
				if ((item instanceof ShopCategory) && !((ShopCategory) item).isLeafCategory()) {
					activity.categoryNames.add(item.getName());
					activity.categories.add((ShopCategory) item);
				}
			}

			activity.bindCatalogViews();

			// The SKU lookup uses request code 0 and the keyword search uses request code 1. If
			// both fields are set, both activities are started.
			if (TextHelper.isNotBlank(activity.sku)) {
				Intent intent = new Intent(activity, ProductsActivity.class);
				intent.putExtra("pageID", activity.pageId);
				intent.putExtra("keyword", activity.sku);
				intent.putExtra("isSKU", true);
				// Clearing sku before the launch means a later load will not reopen the same
				// lookup.
				activity.sku = null;
				activity.startActivityForResult(intent, 0);
			}
			
			if (TextHelper.isNotBlank(activity.searchText)) {
				Intent intent = new Intent(activity, ProductsActivity.class);
				intent.putExtra("pageID", activity.pageId);
				intent.putExtra("keyword", activity.searchText);
				intent.putExtra("isSKU", false);
				activity.searchText = null;
				activity.startActivityForResult(intent, 1);
			}
		} else if (activity.emptyView != null) {
			activity.emptyView.showMessage(StringResources.no_content_available);
		}
	}

	final RootCatalogActivity activity;
	final Object result;
}
