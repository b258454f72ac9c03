/*
 * Fetches the current user's badges with a GET and returns them as a list in reply order, skipping
 * entries without a page id. Cache fallback is enabled, and the cache duration is one week.
 */
package com.elririo.services;

import com.elririo.model.Badge;
import com.elririo.model.ModelFactory;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserBadgesRequest extends JsonApiRequest {

    UserBadgesRequest() {
    }

    @Override
    protected String buildUrl() {
        setFallbackToCache(true);
        setMethod(ServiceHttpMethod.Get);
        return buildUrl("user/me/badges");
    }

    @Override
    protected Object parseResponse(JSONObject json) {
        JSONArray response = json.optJSONArray("response");
        // A missing or non-array "response" yields an empty list, never null.
        List<Badge> list = new LinkedList<Badge>();
        Badge previous = null;

        if (response != null) {
            for (int i = 0; i < response.length(); i++) {
                Badge item = null;
                JSONObject data = response.optJSONObject(i);
                if (data != null) {
                    item = ModelFactory.getInstance().createBadge(data);
                    // Null array entries and badges with a null page id are dropped.
                    if (item.getPageId() != null && (null == previous || !previous.getPageId().equals(item.getPageId()))) {
                        list.add(item);
                    }
                }
            }
        }

        return list;
    }

    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppStateManager.getInstance().getAuthToken());
        return params;
    }

    // one week
    @Override
    public long getCacheDuration() {
        // 604800000 ms is 7 × 24 × 3600 × 1000.
        return 604800000L;
    }
}
