/*
 * Likes or unlikes a page with a POST to page/<id>/like or /unlike, sending the auth token; as a
 * mutation it is never cached, and the result is always null.
 */
package com.elririo.services;

import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LikeRequest  extends JsonApiRequest {
	private String pageId;
	private boolean unlike = false;

	LikeRequest() {}

	@Override
	protected Object parseResponse(JSONObject json) {
		return null;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	@Override
	protected String buildUrl() {
		setMethod(ServiceHttpMethod.Post);
		setMutation(true);
		// Example: page 7 with unlike set builds page/7/unlike.
		return buildUrl("page/"+pageId+(unlike ? "/unlike" : "/like"));
	}

	@Override
	protected Map<String, Object> buildParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", AppStateManager.getInstance().getAuthToken());
		return params;
	}

	public void setUnlike(boolean unlike) {
		this.unlike = unlike;
	}
}
