/*
 * Looks up a user's cover image address through the Graph API: buildUrl asks for the cover field
 * of the given id, and parseResponse returns its source, cached for the image cache timeout.
 */
package com.elririo.services;

import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.SettingsManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FacebookCoverRequest extends JsonApiRequest {

	private String userId;
	public FacebookCoverRequest(String userId) {
		this.userId = userId;
	}

	@Override
	protected Object parseResponse(JSONObject json) {
		JSONObject coverJson = json.optJSONObject("cover");
		// A reply without a cover object yields an empty string, not null.
		return (coverJson == null ? "" : coverJson.optString("source"));
	}

	@Override
	protected String buildUrl() {
		if (!TextHelper.isBlank(userId)) {
			return "http://graph.facebook.com/"+userId+"?fields=cover";
		} else {
			// A blank user id gives an empty URL.
			return "";
		}
	}
	@Override
	protected Map<String, Object> buildParams() {
		return new HashMap<String, Object>();
	}

	@Override
	protected long getCacheDuration() {
		return SettingsManager.getInstance().getImageCacheTimeout();
	}
}
