/*
 * Applies the outcome of a product service request to the products screen, with the branch chosen
 * by the request's type. Plain list results, and related results outside SKU mode, are appended
 * and shown. Related results in SKU mode either list several matches, open the details of a lone
 * match and close this screen, or report that nothing was found and finish. A store-request result
 * clears the pending options request and hands off to ProductsPageResultTask, which reads this
 * task's data. The task touches views, so it runs on the UI thread.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.elririo.model.shop.ShopProduct;
import com.elririo.services.ServiceRequest;
import com.elririo.services.UserStoresRequest;
import com.elririo.services.shop.CategoryProductsService;
import com.elririo.services.shop.ProductListService;
import com.elririo.services.shop.RelatedProductsService;
import com.elririo.services.shop.SearchProductsService;
import com.elririo.ui.StringResources;

import java.util.List;

class ProductsLoadResultTask implements Runnable {
	
	final ProductsActivity productsActivity;
	final ServiceRequest result;
	final Object data;
	
	ProductsLoadResultTask(ProductsActivity productsActivity, ServiceRequest result, Object data) {
		this.productsActivity = productsActivity;
		this.result = result;
		this.data = data;
	}
	
	public void run() {
		// The loading indicator stops on every path, including the store-request one.
		productsActivity.titleBar.stopLoading();
		if (result instanceof ProductListService || (result instanceof RelatedProductsService && !productsActivity.isSku)) {
			// Set before the products are added, so an empty result shows the no-content text.
			productsActivity.emptyView.showMessage(StringResources.no_content_available);
			productsActivity.addLoadedProducts(result, data);
			productsActivity.productAdapter.setProducts(productsActivity.products);
			productsActivity.productAdapter.notifyDataSetChanged();
			if (productsActivity.reloading) {
			}
			
			productsActivity.resetLoadingState();
			// Inside this branch only category and search results replace filterOptions; any other
			// result keeps the previous options.
			if (result instanceof CategoryProductsService) {
				productsActivity.filterOptions = ((CategoryProductsService) result).getFilterOptions();
			} else if (result instanceof SearchProductsService) {
				productsActivity.filterOptions = ((SearchProductsService) result).getFilterOptions();
			}
		} else if (result instanceof RelatedProductsService && productsActivity.isSku) {
			// A null related result in SKU mode means no product, so the activity returns
			// RESULT_FIRST_USER to its caller and closes.
			if (data == null) {
				Toast.makeText(productsActivity, StringResources.product_not_found, Toast.LENGTH_SHORT).show();
				productsActivity.setResult(Activity.RESULT_FIRST_USER);
				productsActivity.finish();
			} else {
				List<?> list = (List<?>) data;
				// Example: three matches are listed, one match opens its details, and an empty
				// list skips both branches so only the loading state is reset.
				if (list.size() > 1) {
					productsActivity.addLoadedProducts(result, data);
					productsActivity.productAdapter.setProducts(productsActivity.products);
					productsActivity.productAdapter.notifyDataSetChanged();
					if (productsActivity.reloading) {
					}
				} else if (list.size() == 1) {
					// a single match opens the product directly
					ShopProduct product = (ShopProduct) list.get(0);
					Intent intent = new Intent(productsActivity, ProductDetailsActivity.class);
					intent.putExtra("item", product);
					// The current page id is passed on as pageID.
					intent.putExtra("pageID", productsActivity.pageId2);
					productsActivity.startActivity(intent);
					// Finishing removes this screen, so going back from the details does not
					// return to it.
					productsActivity.finish();
				}
				
				productsActivity.resetLoadingState();
			}
		} else if (result instanceof UserStoresRequest) {
			// The options request is cleared before the follow-up runs, and that follow-up may
			// call refresh.
			productsActivity.optionsRequest = null;
			// Called from the UI thread, runOnUiThread runs the follow-up at once; from any other
			// thread it is posted.
			productsActivity.runOnUiThread(new ProductsPageResultTask(this));
		}
	}
}
