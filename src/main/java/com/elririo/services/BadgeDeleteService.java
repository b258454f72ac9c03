/*
 * Deletes a badge on the server through a POST, then refreshes the user's badge list and, when the
 * badge belongs to a page, that page's data as well. The badge must be set before the URL is
 * built; with no badge set, the path becomes badge//delete.
 */
package com.elririo.services;

import com.elririo.model.Badge;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BadgeDeleteService extends JsonApiRequest {

	private Badge badge;

	BadgeDeleteService() {

	}

	@Override
	protected Object parseResponse(JSONObject json) {

		// Runs after any successful parse, whatever the body holds, and the result passed on is
		// always null.
		ServiceFactory.getInstance().createUserBadgesRequest().refresh();
		if (badge != null && badge.getPageId() != null) {
			PageService request = ServiceFactory.getInstance().createPageService();
			request.setPageId(badge.getPageId());
			request.refresh();
		}
		return null;
	}

	public void setBadge(Badge badge) {
		this.badge = badge;
	}

	@Override
	protected String buildUrl() {
		setMutation(true);
		setMethod(ServiceHttpMethod.Post);
		return buildUrl("badge/" + (badge != null ? badge.getBadgeId() : "") + "/delete");
	}

	@Override
	protected Map<String, Object> buildParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", AppStateManager.getInstance().getAuthToken());
		return params;
	}

	public Badge getBadge() {
		return badge;
	}
}
