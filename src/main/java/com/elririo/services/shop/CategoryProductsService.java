/*
 * Lists products under the "categoryProducts" task, adding category_id to the listing parameters
 * of ProductListService; category_id is 0 until setCategoryId is called.
 */
package com.elririo.services.shop;

/**
 * The products of one shop category, a page at a time, sorted and filtered.
 */
public class CategoryProductsService extends ProductListService {

	private int categoryId;

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	@Override
	protected String getTask() {
		return "categoryProducts";
	}

	@Override
	protected java.util.Map<String, Object> buildParams() {
		java.util.Map<String, Object> params = super.buildParams();
		params.put("category_id", categoryId);
		return params;
	}
}
