/*
 * Loads the first 50 event groups for a page or a category with a GET, and turns the JSON into
 * event groups through ModelFactory.
 */
package com.elririo.services;

import com.elririo.model.ModelFactory;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PageEventsService extends BaseListService {

	PageEventsService() {

	}

	@Override
	protected Object parseResponse(JSONObject json) {

		return ModelFactory.getInstance().createEventGroups(json);
	}

	@Override
	protected String buildUrl() {
		setMethod(ServiceHttpMethod.Get);
		// The page endpoint is used only when a page is set and no category is; any category, even
		// alongside a page, selects category/events.
		return category == null && page != null ?
				buildUrl("page/events") :
				buildUrl("category/events");
	}

	@Override
	protected Map<String, Object> buildParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", AppStateManager.getInstance().getAuthToken());

		params.put("page_size", "50");
		params.put("top_trending", "0");
		params.put("page", "1");
		params.put("include_super_event", "1");

		// ids takes the page id when a page is set, and otherwise the category id; no ids
		// parameter is sent when neither is available.
		if (page != null || category != null && category.getCategoryId() != null) {
			params.put("ids", page != null ?
					page.getId() : category.getCategoryId());
		}
		return params;
	}
}
