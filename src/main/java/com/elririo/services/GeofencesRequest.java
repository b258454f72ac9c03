/*
 * Loads the user's geofences with a GET to user/me/geofences, parses each object in the response
 * array into a Geofence, and stores the list in the app state as a side effect of parsing.
 */
package com.elririo.services;

import com.elririo.model.Geofence;
import com.elririo.model.ModelFactory;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeofencesRequest extends JsonApiRequest {
	GeofencesRequest() {}

	@Override
	protected Object parseResponse(JSONObject json) {
		ArrayList<Geofence> geofences = new ArrayList<Geofence>();
		JSONArray ary = json.optJSONArray("response");
		if (ary != null) {
			for (int pos = 0; pos < ary.length(); ++pos) {
				JSONObject obj = ary.optJSONObject(pos);
				if (obj != null) {
					geofences.add(ModelFactory.getInstance().createGeofence(obj));
				}
			}
		}
		// Stored even when empty, so an empty reply clears the app's list; this also runs when the
		// reply came from cache.
		AppStateManager.getInstance().setGeofences(geofences);
		return geofences;
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	@Override
	protected String buildUrl() {
		setMethod(ServiceHttpMethod.Get);
		return buildUrl("user/me/geofences");
	}

	@Override
	protected Map<String, Object> buildParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", AppStateManager.getInstance().getAuthToken());
		return params;
	}

	@Override
	protected long getCacheDuration() {
		// 21,600,000 is a quarter of the 86,400,000 day value used for friends.
		return 21600000L;
	}
}
