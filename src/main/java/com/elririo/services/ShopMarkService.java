/*
 * Marks or unmarks a shop within a store with a POST mutation. On success it sets or clears the
 * current shop in app state and queues a cache cleanup. setShop, setStoreId and setMarked must all
 * run before the URL is built, because the path holds the store id, the shop name and the action.
 */
package com.elririo.services;

import com.elririo.model.store.Shop;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShopMarkService extends JsonApiRequest {

    private boolean marked;
    private Shop shop;
    private String storeId;

    ShopMarkService() {
    }

    @Override
    protected Object parseResponse(JSONObject json) {
	// The response body is ignored; the marked flag alone decides whether the shop is stored or
	// cleared to null.
	if (marked)
	    AppStateManager.getInstance().setShop(shop);
	else
	    AppStateManager.getInstance().setShop((Shop) null);
	AppStateManager.getInstance().enqueueCacheCleanup();
	return null;
    }

    public void setShop(Shop shop) {
	this.shop = shop;
    }

    public void setStoreId(String storeId) {
	this.storeId = storeId;
    }

    @Override
    protected String buildUrl() {
	setMethod(ServiceHttpMethod.Post);
	setMutation(true);
	// Example: store "9", shop named "A" and marked true give store/9/shop/A/mark.
	return buildUrl("store/" + storeId + "/shop/" + shop.getName() + "/" + (marked ? "mark" : "unmark"));
    }

    @Override
    protected Map<String, Object> buildParams() {
	Map<String, Object> params = new HashMap<String, Object>();
	params.put("token", AppStateManager.getInstance().getAuthToken());
	return params;
    }

    void setMarked(boolean marked) {
	this.marked = marked;
    }

}
