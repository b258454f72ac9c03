/*
 * Fetches a product by id with a GET, falling back to cache, sends the page id, and builds a
 * StoreItem whose store id is set to that page id. setProductId and setPageId must run before the
 * request. getPageId returns the same id to callers that read the result.
 */
package com.elririo.services;

import com.elririo.model.ModelFactory;
import com.elririo.model.store.ProductType;
import com.elririo.model.store.StoreItem;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StoreItemService extends JsonApiRequest {

    private String productId;
    private String pageId;
    private ProductType contentType;

    StoreItemService() {
    }

    @Override
    protected Object parseResponse(JSONObject json) {
	JSONObject response = json.optJSONObject("response");
	StoreItem item = null;
	// Returns null when response is missing.
	if (response != null) {
	    item = ModelFactory.getInstance().createStoreItem(response);
	    // Overwrites any store id the factory set, even a non-blank one.
	    item.setStoreID(pageId);
	}
	return item;
    }

    public void setPageId(String pageId) {
	this.pageId = pageId;
    }

    public void setProductId(String productId) {
	this.productId = productId;
    }

    @Override
    protected String buildUrl() {
	setFallbackToCache(true);
	setMethod(ServiceHttpMethod.Get);
	return buildUrl("product/" + productId);
    }

    @Override
    protected Map<String, Object> buildParams() {
	Map<String, Object> params = new HashMap<String, Object>();
	params.put("token", AppStateManager.getInstance().getAuthToken());
	// The same pageId is sent with the request and set on the parsed item.
	params.put("page_id", pageId);
	return params;
    }

    /** The kind of content the product is expected to be (content messages set it). */
    public void setContentType(ProductType contentType) {
	this.contentType = contentType;
    }

    public String getPageId() {
	return pageId;
    }

}
