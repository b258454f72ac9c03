/*
 * Calls the Graph API me endpoint with the stored social token as a mutation, so nothing is read
 * from or written to the cache; the result is always null.
 */
package com.elririo.services;

import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProfileRequest extends JsonApiRequest {

	@Override
	protected Object parseResponse(JSONObject json) {
		return null;
	}

	@Override
	protected String buildUrl() {
		setMutation(true);
		return "https://graph.facebook.com/me?access_token="+ AppStateManager.getInstance().getUserInfo().getFacebookToken();
	}

	@Override
	protected Map<String, Object> buildParams() {
		return new HashMap<String, Object>();
	}
}
