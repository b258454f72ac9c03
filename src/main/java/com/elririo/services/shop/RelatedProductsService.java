/*
 * Builds one request that either lists related products or searches. relatedProductsMode picks
 * between them and also picks the task name used for both the URL and the shared list parameters.
 * ProductListService supplies the task URL, the paging, sort and filter parameters, and the item
 * parsing. This class adds sku, notes, keyword and category ids on top. Parsing records in
 * lastPageReached whether more pages exist before returning the items.
 */
package com.elririo.services.shop;

import com.elririo.model.shop.ShopProductFilterOptionType;
import com.elririo.model.shop.ShopProductSortOption;
import com.elririo.services.PagedListRequest;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Products of the shop server found by related categories, by a keyword or by a product code
 * (sku or barcode). The reply is {"response": {"items": [...], "filter_options": [...],
 * "has_more": b}}; the result is the list of products, empty when nothing matched, or null when
 * a product code matched nothing (the code lookup's "not found").
 */
public class RelatedProductsService extends PagedListRequest {

	private String notes;
	private String sku;
	/**
	 * Only chooses the parameter name for sku ("sku" or "keyword"); it never decides whether sku
	 * is sent.
	 */
	private boolean mode;
	private String pageId;
	private String keyword;
	private boolean skuSearch;
	private boolean relatedProductsMode;
	private String categoryIds;
	private ShopProductSortOption sortOption;
	private List<ShopProductFilterOptionType> filters;

	public RelatedProductsService() {
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * Shares its name with setSku(boolean), which sets skuSearch instead; this overload sets the
	 * value that is sent.
	 */
	public void setSku(String sku) {
		this.sku = sku;
	}

	/** true looks the product up by the sku of a receipt line. */
	public void setMode(boolean mode) {
		this.mode = mode;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/** true takes the keyword as a product code (typed in or scanned) instead of search text. */
	public void setSku(boolean skuSearch) {
		this.skuSearch = skuSearch;
	}

	/** true lists the products of the categories set with setCategoryIds. */
	public void setRelatedProductsMode(boolean relatedProductsMode) {
		this.relatedProductsMode = relatedProductsMode;
	}

	public void setCategoryIds(String categoryIds) {
		this.categoryIds = categoryIds;
	}

	public void setSortOption(ShopProductSortOption sortOption) {
		this.sortOption = sortOption;
	}

	public void setFilters(List<ShopProductFilterOptionType> filters) {
		this.filters = filters;
	}

	protected String getTask() {
		return relatedProductsMode ? "relatedProducts" : "searchProducts";
	}

	@Override
	protected String buildUrl() {
		return ProductListService.taskUrl(super.buildUrl(), getTask());
	}

	@Override
	protected Map<String, Object> buildParams() {
		// Every put below runs after listParams, so a key set here replaces any value listParams
		// gave the same key.
		Map<String, Object> params = ProductListService.listParams(super.buildParams(), getTask(), pageId, sortOption, filters);
		if (sku != null) {
			params.put(mode ? "sku" : "keyword", sku);
		}
		if (notes != null) {
			params.put("notes", notes);
		}
		// If sku and keyword both map to the same name, keyword is put last and wins. Example: sku
		// "A" with mode false and keyword "B" with skuSearch false both target "keyword", and "B"
		// is sent.
		if (keyword != null) {
			params.put(skuSearch ? "sku" : "keyword", keyword);
		}
		// Outside related mode, category ids are dropped even when they were set.
		if (relatedProductsMode && categoryIds != null) {
			params.put("category_ids", categoryIds);
		}
		return params;
	}

	@Override
	protected Object parseResponse(JSONObject json) {
		JSONObject response = json.optJSONObject("response");
		if (response == null) {
			return null;
		}
		// A missing has_more reads as false, so such a reply marks the last page.
		lastPageReached = !response.optBoolean("has_more");
		List<?> items = ProductListService.parseItems(response.optJSONArray("items"));
		// Only a product-code search turns an empty list into null; text searches and related
		// listings return the empty list.
		return skuSearch && items.isEmpty() ? null : items;
	}
}
