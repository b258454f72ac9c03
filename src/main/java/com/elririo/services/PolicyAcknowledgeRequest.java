/*
 * Records the user's acceptance of the latest policy with a POST. It copies the server's
 * "latest_policy" flag into the shared UserInfo and returns that object.
 */
package com.elririo.services;

import com.elririo.model.UserInfo;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PolicyAcknowledgeRequest extends JsonApiRequest {

    @Override
    protected String buildUrl() {
        setMutation(true);
        setMethod(ServiceHttpMethod.Post);
        return buildUrl("user/me/acknowledge");
    }

    @Override
    protected Object parseResponse(JSONObject json) {
        // Null is returned when the reply has no "response" object, and the stored flag is left
        // unchanged in that case.
        UserInfo userInfo = null;
        JSONObject response = json.optJSONObject("response");
        if (response != null) {
            userInfo = AppStateManager.getInstance().getUserInfo();
            // A missing flag reads as false, so an incomplete reply marks the policy as not
            // accepted.
            boolean isLatestPolicyAccepted = response.optBoolean("latest_policy", false);
            userInfo.setLatestPolicyAccepted(isLatestPolicyAccepted);
        }

        return userInfo;
    }

    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", AppStateManager.getInstance().getAuthToken());
        return params;
    }
}
