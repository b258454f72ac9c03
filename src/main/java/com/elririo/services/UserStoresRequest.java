/*
 * Fetches the signed-in user's stores from user/me/stores and returns them as a list of Page
 * objects, each marked super. Replies stay cacheable for one day.
 */
package com.elririo.services;

import com.elririo.model.ModelFactory;
import com.elririo.model.Page;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserStoresRequest extends JsonApiRequest {

	UserStoresRequest() {
	}

	@Override
	protected Object parseResponse(JSONObject json) {
		// An absent "response" or "stores" gives an empty list, and null array entries are
		// skipped.
		List<Page> stores = new ArrayList<Page>();
		JSONObject response = json.optJSONObject("response");
		if (response != null) {
			JSONArray storeInfos = response.optJSONArray("stores");
			if (storeInfos != null) {
				for (int i = 0; i < storeInfos.length(); i++) {
					JSONObject storeInfo = storeInfos.optJSONObject(i);
					if (storeInfo != null) {
						Page store = ModelFactory.getInstance()
								.createPageFromJson(storeInfo, true);
						// Every returned store is forced super regardless of the payload.
						store.setSuper(true);
						stores.add(store);
					}
				}
			}
		}
		return stores;
	}

	@Override
	protected String buildUrl() {
		setMethod(ServiceHttpMethod.Get);
		return buildUrl("user/me/stores");
	}

	@Override
	protected Map<String, Object> buildParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The token is left out entirely when blank rather than sent empty.
		if (TextHelper.isNotBlank(AppStateManager.getInstance().getAuthToken())) {
			params.put("token", AppStateManager.getInstance().getAuthToken());
		}
		return params;
	}

	@Override
	protected long getCacheDuration() {
		// 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms.
		return 24 * 60 * 60 * 1000;
	}
	
	@Override
	public void refresh() {
		// Behaves exactly as the inherited refresh.
		super.refresh();
	}

}
