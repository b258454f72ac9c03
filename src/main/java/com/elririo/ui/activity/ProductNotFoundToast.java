/*
 * Shows a long toast with the product-not-found text on the catalog screen; the text is looked up
 * through TextHelper and not passed as a resource id.
 */
package com.elririo.ui.activity;

import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;

class ProductNotFoundToast implements Runnable {
	ProductNotFoundToast(RootCatalogActivity rootcatalogactivity) {
		activity = rootcatalogactivity;
	}

	@Override
	public void run() {
		Toast.makeText(activity, TextHelper.getAppString(StringResources.product_not_found), Toast.LENGTH_LONG).show();
	}

	final RootCatalogActivity activity;
}
