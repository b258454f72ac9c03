/*
 * Loads a page's albums with a GET on page/<id>/albums, asking for page 1 with up to 150 entries
 * and a forced refresh. Only albums whose size is above zero are kept. The id comes from the page
 * field when it is non-null, otherwise from setPageId.
 */
package com.elririo.services;

import com.elririo.model.Album;
import com.elririo.model.ModelFactory;
import com.elririo.model.Page;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageAlbumsService extends JsonApiRequest {

    private Page page;
    private String pageId;

    PageAlbumsService() {
    }

    @Override
    protected Object parseResponse(JSONObject json) {
	// The result is a list in every case, empty when response is missing or not an array.
	List<Album> albums = new ArrayList<Album>();
	JSONArray array = json.optJSONArray("response");
	if (array != null) {
	    for (int i = 0; i < array.length(); i++) {
		JSONObject object = array.optJSONObject(i);
		if (object != null) {
		    Album album = ModelFactory.getInstance().createAlbum(object);
		    // Albums with a size of zero or less are dropped.
		    if (album.getSize() > 0)
			albums.add(album);
		}
	    }
	}
	return albums;
    }

    public void setPageId(String pageId) {
	this.pageId = pageId;
    }

    @Override
    protected String buildUrl() {
	setFallbackToCache(true);
	setMethod(ServiceHttpMethod.Get);
	return buildUrl("page/" + (page != null ? page.getId() : pageId) + "/albums");
    }

    @Override
    protected Map<String, Object> buildParams() {
	Map<String, Object> params = new HashMap<String, Object>();
	params.put("token", AppStateManager.getInstance().getAuthToken());
	params.put("page", "1");
	// Only the first 150 albums are requested in this call.
	params.put("page_size", "150");
	params.put("force_refresh", "1");
	return params;
    }

}
