/*
 * Fetches the top 50 trending news items for a page or category with a GET, falling back to cache.
 * The resulting feed is tagged with whichever of the inherited page or category fields was
 * requested.
 */
package com.elririo.services;

import com.elririo.model.ModelFactory;
import com.elririo.model.PostFeed;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewsService extends BaseListService {

    @Override
    protected Object parseResponse(JSONObject json) {
	PostFeed feed = ModelFactory.getInstance().createPostFeed(json);
	// The category takes precedence; the page is attached only when no category is set.
	if (category != null)
	    feed.setCategory(category);
	else {
	    if (page != null)
		feed.setPage(page);
	}
	return feed;
    }

    @Override
    protected String buildUrl() {
	setFallbackToCache(true);
	setMethod(ServiceHttpMethod.Get);
	// page/news is used only for a page with no category. Every other case, including neither
	// being set, uses category/news.
	return category == null && page != null ? buildUrl("page/news") : buildUrl("category/news");
    }

    @Override
    protected Map<String, Object> buildParams() {
	Map<String, Object> params = new HashMap<String, Object>();
	params.put("token", AppStateManager.getInstance().getAuthToken());
	params.put("top_trending", "1");
	params.put("page_size", "50");
	// ids is chosen in this order: the page id whenever a page is set, then the category id, then
	// getDefaultIds when the category is null or has no id.
	if (page != null) {
	    params.put("ids", page.getId());
	} else if (category == null || category.getCategoryId() == null) {
	    params.put("ids", getDefaultIds());
	} else {
	    params.put("ids", category.getCategoryId());
	}
	params.put("fields", "disable_all_filters");
	return params;
    }

}
