/*
 * Applies a finished request to the product details screen and hides the toolbar progress for
 * every result. A ProductService result replaces the product, allows related loading and enables
 * the cart button. A RelatedProductsService result fills the related products strip.
 */
package com.elririo.ui.activity;

import android.widget.HorizontalScrollView;

import com.elririo.model.shop.ShopProduct;
import com.elririo.services.ServiceRequest;
import com.elririo.services.shop.ProductService;
import com.elririo.services.shop.RelatedProductsService;
import com.elririo.ui.ViewIds;

import java.util.List;

class ProductDetailsLoadedTask implements Runnable {
	final ProductDetailsActivity activity;
	final ServiceRequest result;
	final Object data;

	/**
	 * Constructor.
	 * @param activity	ProductDetailsActivity.
	 * @param result	ServiceRequest.
	 * @param data		Data objects.
	 */
	ProductDetailsLoadedTask(
			final ProductDetailsActivity activity, 
			final ServiceRequest result,
			final Object data) {
		this.activity = activity;
		this.result = result;
		this.data = data;
	}
	
	@Override
	public void run() {
		activity.toolbarHelper.hideProgress();

		if (result instanceof ProductService) {
			// The request reference is cleared before refreshDetails runs.
			activity.productService = null;
			activity.product = (ShopProduct) data;
			activity.isRelatedLoadingAllowed = true;
			activity.addToCartButton.setEnabled(true);
			activity.refreshDetails();
		}
		else if (result instanceof RelatedProductsService) {
			// data must be a List of ShopProduct. The unchecked cast checks only that it is a
			// List, so a wrong element type fails later, when an element is read.
			activity.relatedProducts = (List<ShopProduct>) data;
			activity.populateRelatedProducts(
					(HorizontalScrollView) activity.findViewById(ViewIds.related_products));
		}
	}
}
