/*
 * Requests client information with the stored auth token and the app version, then turns the
 * "response" object into the app's current user. The parsed user takes the values given to
 * setToken and setDeviceId, so both setters must be called before the request runs.
 */
package com.elririo.services;

import com.elririo.model.AccountType;
import com.elririo.model.ModelFactory;
import com.elririo.model.UserInfo;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ClientInfoRequest extends UserProfileFetchTask {

    private String token;
    private String deviceId;
    
    ClientInfoRequest() {
    }
    
    @Override
    protected Object parseResponse(JSONObject json) {
        JSONObject response = json.optJSONObject("response");
        if (response != null) {
            // A missing "client_support" field is recorded as compatibility status 0.
            int compatibilityStatus = response.optInt("client_support", 0);
            AppStateManager.getInstance().setCompatibilityStatus(compatibilityStatus);
            UserInfo userInfo = ModelFactory.getInstance().createUserInfo(response);
            userInfo.setToken(token);
            // The device id is kept as the user's refresh token.
            userInfo.setRefreshToken(deviceId);
            // An account type that the factory could not determine is treated as anonymous.
            if (userInfo.getAccountType() == AccountType.Unknown) {
                userInfo.setAccountType(AccountType.Anonymous);
            }
            AppStateManager.getInstance().setUserInfo(userInfo);
            AppStateManager.getInstance().enqueueCacheCleanup();
        }
        // The result is always null; the parsed user is reached only through AppStateManager, and
        // nothing changes when "response" is absent.
        return null;
    }

    public void setToken(String token) {
        this.token = token;
    }
    
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("client_ver", SettingsManager.getInstance().getAppVersion());
        return params;
    }
    
}
