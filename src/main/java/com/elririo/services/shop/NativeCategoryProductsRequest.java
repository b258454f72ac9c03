/*
 * Adds the sort mode's enum constant name as sortMode to the category product parameters; a sort
 * option set through ProductListService is still sent as sort alongside it.
 */
package com.elririo.services.shop;

import com.elririo.model.shop.AdhocNativeShopProductSortMode;

import java.util.Map;

/**
 * CategoryProductsService of the native shop API, which sorts by a sort mode instead of an option.
 */
public class NativeCategoryProductsRequest extends CategoryProductsService {

	private AdhocNativeShopProductSortMode sortMode;

	public void setSortMode(AdhocNativeShopProductSortMode sortMode) {
		this.sortMode = sortMode;
	}

	@Override
	protected Map<String, Object> buildParams() {
		Map<String, Object> params = super.buildParams();
		if (sortMode != null) {
			params.put("sortMode", sortMode.name());
		}
		return params;
	}
}
