/*
 * Fetches one shop with GET store/{storeId}/shop/{shopId}, passing the auth token. It returns the
 * shop built by ModelFactory from the "response" object, or null when that object is absent.
 */
package com.elririo.services;

import com.elririo.model.ModelFactory;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShopDetailRequest extends JsonApiRequest {

    private String storeId;
    private String shopId;
    
    ShopDetailRequest() {
    }
    
    @Override
    protected Object parseResponse(JSONObject json) {
        JSONObject response = json.optJSONObject("response");
        return response != null ? ModelFactory.getInstance().createShop(response) : null;
    }
    
    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
    
    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
    
    @Override
    protected String buildUrl() {
        setMethod(ServiceHttpMethod.Get);
        // Both ids must be set first; a null id is concatenated as the text "null".
        return buildUrl("store/" + storeId + "/shop/" + shopId);
    }
    
    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppStateManager.getInstance().getAuthToken());
        return params;
    }
    
}
