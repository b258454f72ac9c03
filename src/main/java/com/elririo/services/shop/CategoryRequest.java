/*
 * Builds on ProductListService's listing with the "category" task, adding the category id and a
 * store id chosen from whichever ids are set. The filter options of the last parsed reply are
 * exposed through OptionsRequest.
 */
package com.elririo.services.shop;

import com.elririo.model.shop.ShopCategory;
import com.elririo.model.shop.ShopProductFilterOptionType;

import java.util.List;
import java.util.Map;

/**
 * The entries of one shop category on the shop server: its sub-categories, or for a leaf its
 * first page of products with their filter options. Without a category it asks for the root of
 * the store's catalog. The reply is that of ProductListService; the result is a List of ShopItem.
 */
public class CategoryRequest extends ProductListService implements OptionsRequest {

	private ShopCategory category;
	private String shopId;
	private String pageId;
	private String storeId;

	public CategoryRequest() {
	}

	public void setCategory(ShopCategory category) {
		this.category = category;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setMaxItems(int maxItems) {
		setPageSize(maxItems);
	}

	/** The page id stands for the store when neither store nor shop is set; it is not sent itself. */
	@Override
	public void setPageId(String pageId) {
		// This override does not call the superclass, so ProductListService keeps a null page id
		// and never sends page_id for this request.
		this.pageId = pageId;
	}

	public void setPageIndex(int pageIndex) {
		// Converts a zero-based index to the one-based page that setPage takes: index 0 asks for
		// page 1.
		setPage(pageIndex + 1);
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	/** The id of the category asked for, 0 for the root. */
	public int getCategoryId() {
		return category == null ? 0 : category.getId();
	}

	public ShopCategory getStoreCategory() {
		return category;
	}

	@Override
	public List<ShopProductFilterOptionType> getOptions() {
		// Null until a reply has been parsed, then the options of the latest one.
		return getFilterOptions();
	}

	@Override
	protected String getTask() {
		return "category";
	}

	@Override
	protected Map<String, Object> buildParams() {
		Map<String, Object> params = super.buildParams();
		params.put("category_id", getCategoryId());
		// Takes the first non-null of storeId, shopId and pageId; when all three are null, no
		// store_id is sent.
		String store = storeId != null ? storeId : (shopId != null ? shopId : pageId);
		if (store != null) {
			params.put("store_id", store);
		}
		return params;
	}
}
