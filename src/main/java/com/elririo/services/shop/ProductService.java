/*
 * Builds the shop server's request for a single product and turns its reply into one product
 * object. The product id, all-images flag and page id are set first. buildUrl and buildParams then
 * add the "product" task to PagedListRequest's base URL and parameters through
 * ProductListService's shared helpers. parseResponse passes the "response" object to
 * ProductListService.parseProduct.
 */
package com.elririo.services.shop;

import com.elririo.services.PagedListRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * One shop product with its variants, options and properties on the shop server. The reply is
 * {"response": {product}}; the result is a ShopProduct.
 */
public class ProductService extends PagedListRequest {

	/**
	 * Always sent as product_id, so an id that was never set goes out as 0.
	 */
	private int productId;
	private boolean loadAllImages;
	private String pageId;

	public ProductService() {
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setLoadAllImages(boolean loadAllImages) {
		this.loadAllImages = loadAllImages;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	@Override
	protected String buildUrl() {
		return ProductListService.taskUrl(super.buildUrl(), "product");
	}

	@Override
	protected Map<String, Object> buildParams() {
		Map<String, Object> params = super.buildParams();
		ProductListService.taskParams(params, "product");
		params.put("product_id", productId);
		// When false, no all_images key is put at all.
		if (loadAllImages) {
			params.put("all_images", 1);
		}
		if (pageId != null) {
			params.put("page_id", pageId);
		}
		return params;
	}

	@Override
	protected Object parseResponse(JSONObject json) {
		JSONObject response = json.optJSONObject("response");
		return response == null ? null : ProductListService.parseProduct(response);
	}
}
