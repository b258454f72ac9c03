/*
 * Registers or removes this device's push token for the current user with a POST to
 * user/me/device. The server's reply is ignored and the result is null. Callers set the token and
 * the add flag, and optionally a token to remove and a user token that is used when no user info
 * is stored.
 */
package com.elririo.services;

import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceTokenService extends JsonApiRequest {

	private String removeDeviceToken;
	private String deviceToken;
	/**
	 * Defaults to false, so the action sent is remove unless setAdd(true) is called.
	 */
	private boolean add;
	private String userToken;
	
	@Override
	protected Object parseResponse(JSONObject json) {
		return null;
	}
	
	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public void setRemoveDeviceToken(String removeDeviceToken) {
		this.removeDeviceToken = removeDeviceToken;
	}

	@Override
	protected String buildUrl() {
		setMutation(true);
		setMethod(ServiceHttpMethod.Post);
		return buildUrl("user/me/device");
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	@Override
	protected Map<String, Object> buildParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Uses the stored auth token when user info exists, and otherwise the token passed to
		// setUserToken.
		params.put("token", AppStateManager.getInstance().getUserInfo() != null ? AppStateManager.getInstance().getAuthToken() : userToken);
		params.put("device_type", "android_cloud");
		params.put("device_token", deviceToken);
		// Sent only when it is not blank.
		if (TextHelper.isNotBlank(removeDeviceToken)) {
			params.put("remove_device_token", removeDeviceToken);

		}
		params.put("action", add ? "add" : "remove");
		return params;
	}

	public void setAdd(boolean add) {
		this.add = add;
	}

}
