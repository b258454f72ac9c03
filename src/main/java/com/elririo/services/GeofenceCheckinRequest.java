/*
 * Reports entering or leaving a geofence as a POST to geofence/<id>/enter or /exit, chosen by the
 * exiting flag, and returns the actions the server sends back. As a mutation it is never cached.
 * When at least one action arrives, the message list service is refreshed.
 */
package com.elririo.services;

import com.elririo.model.ModelFactory;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeofenceCheckinRequest extends JsonApiRequest {

	GeofenceCheckinRequest() {}

	private String geofenceId;
	private boolean exiting = false;

	@Override
	protected Object parseResponse(JSONObject json) {
		List<Object> actions = new ArrayList<Object>();
		JSONArray ary = json.optJSONArray("response");
		if (ary != null) {
			for (int pos = 0; pos < ary.length(); ++pos) {
				JSONObject obj = ary.optJSONObject(pos);
				// Entries that are not JSON objects are skipped, so the list can be shorter than
				// the array.
				if (obj != null) {
					actions.add(ModelFactory.getInstance().createGeofenceAction(obj));
				}
			}
		}
		// Refreshing only on a non-empty result avoids a message reload for check-ins that trigger
		// nothing.
		if (actions.size() > 0) {
			ServiceFactory.getInstance().createMessageListService().refresh();
		}
		return actions;
	}

	public void setGeofenceId(String geofenceId) {
		this.geofenceId = geofenceId;
	}

	@Override
	protected String buildUrl() {
		setMethod(ServiceHttpMethod.Post);
		setMutation(true);
		// Example: id 42 with exiting true builds geofence/42/exit.
		return buildUrl("geofence/"+geofenceId+"/"+(exiting ? "exit" : "enter"));
	}

	@Override
	protected Map<String, Object> buildParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", AppStateManager.getInstance().getAuthToken());
		return params;
	}
	public void setExiting(boolean exiting) {
		this.exiting = exiting;
	}
}
