/*
 * Loads one badge by id with an authenticated GET and turns the "response" object into a Badge
 * through the model factory. setBadgeId must run before buildUrl.
 */
package com.elririo.services;

import com.elririo.model.Badge;
import com.elririo.model.ModelFactory;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BadgeRequest extends JsonApiRequest {

    private String badgeId;

    BadgeRequest() {
    }

    @Override
    protected String buildUrl() {
        setMethod(ServiceHttpMethod.Get);
        return buildUrl("badge/" + this.badgeId);
    }

    @Override
    protected Object parseResponse(JSONObject json) {

        JSONObject response = json.optJSONObject("response");
        // Stays null when the reply has no "response" object, so callers receive null rather than
        // an empty Badge.
        Badge Badge = null;
        if (response != null) {
            Badge = ModelFactory.getInstance().createBadge(response);
        }
        return Badge;
    }

    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", AppStateManager.getInstance().getAuthToken());
        return params;
    }

    public void setBadgeId(String badgeId) {
        this.badgeId = badgeId;
    }
}
