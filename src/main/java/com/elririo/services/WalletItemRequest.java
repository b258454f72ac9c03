/*
 * Fetches one wallet item with GET walletitem/{id} and builds an order from the "response" object,
 * returning null when that object is absent. Cached copies last 15 minutes, or 1 minute after
 * setShortCache(true), and a stale copy may be used as a fallback.
 */
package com.elririo.services;

import com.elririo.model.ModelFactory;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WalletItemRequest extends JsonApiRequest {

    private String walletItemId;
    private boolean shortCache = false;
    private boolean serverForceRefresh = false;
    private String uid;

    WalletItemRequest() {
    }

    @Override
    protected Object parseResponse(JSONObject json) {
        JSONObject response = json.optJSONObject("response");
        return response != null ? ModelFactory.getInstance().createOrder(response) : null;
    }

    public void setWalletItemId(String walletItemId) {
        this.walletItemId = walletItemId;
    }

    @Override
    protected String buildUrl() {
        // The fallback flag and the GET method are set as a side effect each time the URL is
        // built.
        setFallbackToCache(true);
        setMethod(ServiceHttpMethod.Get);
        return buildUrl("walletitem/" + walletItemId);
    }

    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppStateManager.getInstance().getAuthToken());
        if (TextHelper.isNotBlank(uid)) {
            params.put("uid", uid);
        }
        if (serverForceRefresh) {
            // force_refresh=1 is added only after setServerForceRefresh(true); the local cache
            // duration is unaffected.
            params.put("force_refresh", "1");
        }
        return params;
    }

    public void setShortCache(boolean shortCache) {
        this.shortCache = shortCache;
    }

    @Override
    public long getCacheDuration() {
        // 1 × 60 × 1000 = 60,000 ms, versus 15 × 60 × 1000 = 900,000 ms.
        return shortCache ? 1 * 60 * 1000 : 15 * 60 * 1000;
    }
    
    public void setServerForceRefresh(boolean forceRefresh) {
        serverForceRefresh = forceRefresh;
    }

}
