/*
 * Sends queued account settings to the account/setting endpoint as a POST mutation, then mirrors
 * them into local user state. Callers fill the map through putSetting before the request runs.
 * buildParams copies every entry next to the auth token, and parseResponse reads the same map
 * rather than the response body.
 */
package com.elririo.services;

import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountSettingService extends JsonApiRequest {

    /**
     * Maps pending setting names to string values; putting the same name again replaces the
     * earlier value.
     */
    private Map<String, String> settings;

    AccountSettingService() {
	this.settings = new HashMap<String, String>();
    }

    @Override
    protected Object parseResponse(JSONObject json) {
	for (String setting : settings.keySet()) {
	    // Only geofence_opt_in changes local state. The value "true" opts in, and any other value,
	    // including null, opts out.
	    if (setting.equals("geofence_opt_in"))
		AppStateManager.getInstance().getUserInfo().setGeofenceOptedIn("true".equals(settings.get(setting)));
	}
	AppStateManager.getInstance().enqueueCacheCleanup();
	return null;
    }

    public void putSetting(String setting, String value) {
	this.settings.put(setting, value);
    }

    @Override
    protected String buildUrl() {
	setMethod(ServiceHttpMethod.Post);
	setMutation(true);
	return buildUrl("account/setting");
    }

    @Override
    protected Map<String, Object> buildParams() {
	Map<String, Object> params = new HashMap<String, Object>();
	params.put("token", AppStateManager.getInstance().getAuthToken());
	for (String setting : settings.keySet())
	    params.put(setting, settings.get(setting));
	return params;
    }

}
