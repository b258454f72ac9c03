/*
 * Loads the current user's profile into the shared UserInfo, records the server's client-support
 * level, and returns whether the latest policy is accepted. After parsing, if the geofence setting
 * was changed locally, it starts an account-setting request to push that setting, and
 * GeofenceOptInCallback clears the dirty flag when the push succeeds. The request sends the app
 * version along with the token.
 */
package com.elririo.services;

import com.elririo.model.UserInfo;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserProfileFetchTask extends JsonApiRequest {

    UserProfileFetchTask() {
    }

    @Override
    protected String buildUrl() {
        setMethod(ServiceHttpMethod.Get);
        setMutation(true);
        return buildUrl("user/me");
    }

    @Override
    protected Object parseResponse(JSONObject json) {
        // Stays false when there is no "response" object or no user, so callers see the policy as
        // not accepted in those cases.
        boolean isLatestPolicyAccepted = false;
        JSONObject response = json.optJSONObject("response");
        if (response != null) {
            int clientSupport = response.optInt("client_support", 0);
            // A missing "client_support" is stored as 0.
            AppStateManager.getInstance().setCompatibilityStatus(clientSupport);

            UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
            if (userInfo != null) {
                userInfo.loadFromJson(response);
                isLatestPolicyAccepted = userInfo.isLatestPolicyAccepted();
            }
        }

        // This reads UserInfo with a null check, like the block above. A locally changed
        // geofence setting is pushed to the server as the string "true" or "false".
        if (AppStateManager.getInstance().getUserInfo() != null && AppStateManager.getInstance().getUserInfo().isGeofenceSettingDirty()) { //we need to sync geofence setting
            AccountSettingService req =
                    ServiceFactory.getInstance().createAccountSettingService();
            req.putSetting("geofence_opt_in", AppStateManager.getInstance().getUserInfo().isGeofenceOptedIn() ? "true" : "false");
            ((BaseHttpService) req).setCallback(new GeofenceOptInCallback(this));
            req.start();
        }

        return isLatestPolicyAccepted;
    }

    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", AppStateManager.getInstance().getAuthToken());
        params.put("client_ver", SettingsManager.getInstance().getAppVersion());
        return params;
    }

}
