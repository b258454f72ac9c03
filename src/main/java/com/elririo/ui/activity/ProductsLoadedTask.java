/*
 * Task run with a finished request on the product list. It always hides the title bar progress,
 * and for a product list or related products request it also shows the loading failure message in
 * the empty view.
 */
package com.elririo.ui.activity;

import com.elririo.services.ServiceRequest;
import com.elririo.services.shop.ProductListService;
import com.elririo.services.shop.RelatedProductsService;
import com.elririo.ui.StringResources;

class ProductsLoadedTask implements Runnable {
	final ProductsActivity activity;
	final ServiceRequest result;

	/**
	 * Constructor.
	 * @param activity	ProductsActivity.
	 * @param result	ServiceRequest.
	 */
	ProductsLoadedTask(
			final ProductsActivity activity, 
			final ServiceRequest result) {
		this.activity = activity;
		this.result = result;
	}
	
	@Override
	public void run() {
		activity.titleBar.hideProgress();
		if ((result instanceof ProductListService) || (result instanceof RelatedProductsService)) {
			activity.emptyView.showMessage(StringResources.loading_fail);
		}
	}
}
