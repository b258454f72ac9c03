/*
 * Opens product details for a tapped row and passes the current category, the tapped product, and
 * pageId2 as "pageID".
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elririo.model.shop.ShopProduct;

class ProductsItemClickListener implements AdapterView.OnItemClickListener {
	final ProductsActivity activity;
	
	/**
	 * Constructor.
	 * @param activity	ProductsActivity.
	 */
	ProductsItemClickListener(final ProductsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// The list position is used directly as the adapter index, with no header offset as in the
		// category list.
		ShopProduct product = (ShopProduct) activity.productAdapter.getItem(position);
		Intent intent = new Intent(activity, ProductDetailsActivity.class);
		intent.putExtra("storeCategory", activity.category); 
		intent.putExtra("item", product);
		intent.putExtra("pageID", activity.pageId2);
		activity.startActivity(intent);
	}
}
