/*
 * Keeps each reply's filter options for later reading through getFilterOptions. Items, paging and
 * the null-on-empty code search are left to RelatedProductsService's parsing.
 */
package com.elririo.services.shop;

import com.elririo.model.shop.ShopProductFilterOptionType;

import org.json.JSONObject;

import java.util.List;

/**
 * The keyword or product-code search of the shop's product screen; it also reads the filter
 * options of the products found.
 */
public class SearchProductsService extends RelatedProductsService {

	private List<ShopProductFilterOptionType> filterOptions;

	public List<ShopProductFilterOptionType> getFilterOptions() {
		return filterOptions;
	}

	@Override
	protected Object parseResponse(JSONObject json) {
		JSONObject response = json.optJSONObject("response");
		// A reply without a response object keeps the filter options from the previous reply, and
		// they stay null before the first one.
		if (response != null) {
			filterOptions = ProductListService.parseFilterOptions(response.optJSONArray("filter_options"));
		}
		return super.parseResponse(json);
	}
}
