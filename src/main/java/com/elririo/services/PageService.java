/*
 * Fetches a single page by id with a GET, falling back to cache, and builds a page model from the
 * first element of the response array. setPageId must be called before the URL is built, because
 * the id becomes part of the path.
 */
package com.elririo.services;

import com.elririo.model.ModelFactory;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageService extends JsonApiRequest {

    private String pageId;

    @Override
    protected Object parseResponse(JSONObject json) {
	JSONArray array = json.optJSONArray("response");
	// Only element 0 is used; a missing or empty array, or a non-object first entry, returns null.
	if (array != null && array.length() > 0) {
	    JSONObject object = array.optJSONObject(0);
	    if (object != null)
		return ModelFactory.getInstance().createPageFromJson(object, true);
	}
	return null;
    }

    public void setPageId(String pageId) {
	this.pageId = pageId;
    }

    @Override
    protected String buildUrl() {
	setFallbackToCache(true);
	setMethod(ServiceHttpMethod.Get);
	return buildUrl("page/" + pageId);
    }

    @Override
    protected Map<String, Object> buildParams() {
	Map<String, Object> params = new HashMap<String, Object>();
	params.put("token", AppStateManager.getInstance().getAuthToken());
	return params;
    }

    public String getPageId() {
	return pageId;
    }

}
