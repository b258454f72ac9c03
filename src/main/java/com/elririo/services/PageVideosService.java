/*
 * Loads up to 150 videos for a page with a GET on page/videos, passing the page id as the ids
 * parameter rather than in the path. Each response object becomes one entry through the model
 * factory. Non-object entries are skipped, and the result is an empty list when response is
 * missing.
 */
package com.elririo.services;

import com.elririo.model.ModelFactory;
import com.elririo.model.Page;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageVideosService extends JsonApiRequest {

    private Page page;
    private String pageId;

    @Override
    protected Object parseResponse(JSONObject json) {
	List<Object> videos = new ArrayList<Object>();
	JSONArray array = json.optJSONArray("response");
	if (array != null) {
	    for (int i = 0; i < array.length(); i++) {
		JSONObject object = array.optJSONObject(i);
		if (object != null)
		    videos.add(ModelFactory.getInstance().createVideo(object));
	    }
	}
	return videos;
    }

    public void setPageId(String pageId) {
	this.pageId = pageId;
    }

    @Override
    protected String buildUrl() {
	setFallbackToCache(true);
	setMethod(ServiceHttpMethod.Get);
	return buildUrl("page/videos");
    }

    @Override
    protected Map<String, Object> buildParams() {
	Map<String, Object> params = new HashMap<String, Object>();
	params.put("token", AppStateManager.getInstance().getAuthToken());
	params.put("page", "1");
	params.put("page_size", "150");
	params.put("force_refresh", "1");
	// The page field's id is preferred over pageId when page is non-null.
	params.put("ids", page != null ? page.getId() : pageId);
	return params;
    }

}
