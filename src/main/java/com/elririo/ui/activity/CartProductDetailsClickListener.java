/*
 * Opens product details for a cart line, passing the product, the chosen variant and the store id
 * read from this activity's own intent under the key pageID.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;

import com.elririo.model.shop.ShopProduct;
import com.elririo.model.shop.ShopProductVariant;

class CartProductDetailsClickListener implements View.OnClickListener {
	final ShoppingCartActivity activity;
	final ShopProduct product;
	final ShopProductVariant variant;

	CartProductDetailsClickListener(ShoppingCartActivity activity, ShopProduct product, ShopProductVariant variant) {
		super();
		this.activity = activity;
		this.product = product;
		this.variant = variant;
	}

	@Override
	public void onClick(View view) {
		final Intent intent = new Intent(activity, ProductDetailsActivity.class);
		intent.putExtra("pageID", activity.getIntent().getStringExtra("storeID"));
		intent.putExtra("item", product);
		intent.putExtra("selected_variant", variant);
		// Together these flags bring an existing details screen in the task to the top and reuse
		// it, closing any screens above it, instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
