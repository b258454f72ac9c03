/*
 * Applies a finished category request to the category list screen. It closes the wait dialog, then
 * for a CategoryRequest splits the returned items into categories and products. A response for
 * this screen's own category refreshes the list in place, one with any subcategories opens a
 * nested category list, and any other opens the product list.
 */
package com.elririo.ui.activity;

import android.content.Intent;

import com.elririo.model.shop.ShopCategory;
import com.elririo.model.shop.ShopItem;
import com.elririo.model.shop.ShopProduct;
import com.elririo.services.ServiceRequest;
import com.elririo.services.shop.CategoryRequest;
import com.elririo.services.paging.Pageable;
import com.elririo.services.shop.OptionsRequest;
import com.elririo.ui.StringResources;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class CategoryLoadedTask implements Runnable {
	final ProductCategoryListActivity activity;
	final ServiceRequest result;
	final Object data;

	/**
	 * Constructor.
	 * @param activity	ProductCategoryListActivity.
	 * @param result	Result.
	 * @param data	Data.
	 */
	CategoryLoadedTask(
			final ProductCategoryListActivity activity, 
			final ServiceRequest result,
			final Object data) {
		this.activity = activity;
		this.result = result;
		this.data = data;
	}
	
	@Override
	public void run() {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}

		if (result instanceof CategoryRequest) {

			List<ShopCategory> categories = new ArrayList<ShopCategory>();
			List<ShopProduct> products = new ArrayList<ShopProduct>();
			// Items that are neither categories nor products are dropped. Null or non-list data
			// leaves both lists empty, which leads to the product screen with an empty list.
			if ((data != null) && (data instanceof List<?>)) {
				List<ShopItem> items = (List<ShopItem>) data;
				for (ShopItem item : items) {
					if (item instanceof ShopCategory) {
						categories.add((ShopCategory) item);
					}
					else if (item instanceof ShopProduct) {
						products.add((ShopProduct) item);
					}
				}
			}

			// Matching ids mean the response is for the category shown here, so no new screen is
			// started.
			if (((CategoryRequest) result).getCategoryId() == activity.storeCategory.getId()) {
				activity.titleBar.hideProgress();
				if (activity.emptyView != null) {
					activity.emptyView.showMessage(StringResources.no_content_available);
				}
				activity.categoryAdapter.setCategories(activity.filterCategories(data));
				activity.categoryAdapter.notifyDataSetChanged();
			} 
			else if (categories.size() > 0) {
				Intent intent = new Intent(activity, ProductCategoryListActivity.class);
				intent.putExtra("pageID", activity.pageId);
				intent.putExtra("storeCategory", ((CategoryRequest) result).getStoreCategory());
				intent.putExtra("storeCategoryList", (Serializable) categories);
				activity.startActivity(intent);
			} 
			else {
				Intent intent = new Intent(activity, ProductsActivity.class);
				intent.putExtra("pageID", activity.pageId);
				intent.putExtra("storeCategory", ((CategoryRequest) result).getStoreCategory());
				intent.putExtra("productList", (Serializable) products);
				if (result instanceof OptionsRequest) {
					intent.putExtra("options list", (Serializable) ((OptionsRequest) result).getOptions());
				}
				// Only requests that implement Pageable carry "has_more"; for any other request
				// the extra is absent.
				if (result instanceof Pageable) {
					intent.putExtra("has_more", ((Pageable) result).hasMore());
				}
				activity.startActivity(intent);
			}
		}
	}
}
