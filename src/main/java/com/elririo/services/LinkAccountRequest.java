/*
 * Links the user's social account by POSTing its token with the auth token to account/link. On
 * success, and also when the server answers with error code 222, the token, its expiry and the
 * linked flag are stored in the user info and a cache cleanup is queued.
 */
package com.elririo.services;

import com.elririo.utils.AlertServerException;
import com.elririo.utils.settings.AppStateManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LinkAccountRequest extends JsonApiRequest {

	private String fbToken;
	private Date tokenExpiry;
	LinkAccountRequest() {}

	public void setFbToken(String fbToken) {
		this.fbToken = fbToken;
	}

	public void setTokenExpiry(Date tokenExpiry) {
		this.tokenExpiry = tokenExpiry;
	}

	@Override
	protected Object parseResponse(JSONObject json) {
		// The reply is ignored; the values come from the setters, so setFbToken and setTokenExpiry
		// must be called before start.
		AppStateManager.getInstance().getUserInfo().setFacebookToken(fbToken);
		AppStateManager.getInstance().getUserInfo().setFacebookTokenExpiry(tokenExpiry);
		AppStateManager.getInstance().getUserInfo().setFacebookLinked(true);
		AppStateManager.getInstance().enqueueCacheCleanup();
		return null;
	}
	@Override
	protected void notifyError(Exception ex) {
		boolean success = false;
		if (ex instanceof AlertServerException) {
			JSONObject json = ((AlertServerException)ex).getJson();
			// Code 222 gets the same state change and success callback as a normal reply; any
			// other error keeps the base handling.
			if (222 == json.optInt("code")) {
				success = true;
				notifySuccess(parseResponse(json));
			}
		}
		if (!success) super.notifyError(ex);
	}

	@Override
	protected String buildUrl() {
		setMethod(ServiceHttpMethod.Post);
		// A mutation: the link is always sent, never answered from the cache.
		setMutation(true);
		return buildUrl("account/link");
	}

	@Override
	protected Map<String, Object> buildParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", AppStateManager.getInstance().getAuthToken());
		params.put("fb_token", fbToken);
		return params;
	}
}
