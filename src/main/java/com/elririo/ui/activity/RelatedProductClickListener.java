/*
 * Opens a new product details screen for the related product captured at construction. It passes
 * the current pageId as "pageID" and the product as "item".
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;

import com.elririo.model.shop.ShopProduct;

class RelatedProductClickListener implements View.OnClickListener {
	final ProductDetailsActivity activity;
	final ShopProduct product;

	/**
	 * Constructor.
	 * @param activity	ProductDetailsActivity.
	 * @param product	ShopProduct.
	 */
	RelatedProductClickListener(
			final ProductDetailsActivity activity,
			final ShopProduct product) {
		this.activity = activity;
		this.product = product;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ProductDetailsActivity.class);
		intent.putExtra("pageID", activity.pageId);
		intent.putExtra("item", product);									
		// No storeCategory extra is sent, unlike when a product is opened from the product list.
		activity.startActivity(intent);
	}
}
