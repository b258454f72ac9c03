/*
 * Fetches one event with GET event/<id> and converts the first element of the response array into
 * an Event model. The id comes from a set Event when there is one, and otherwise from setEventId.
 * The Event also supplies the super-event, page and creator parameters.
 */
package com.elririo.services;

import com.elririo.model.Event;
import com.elririo.model.ModelFactory;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventDetailService extends JsonApiRequest {

	private Event event;

	private String eventId;

	EventDetailService() {

	}

	@Override
	protected Object parseResponse(JSONObject json) {
		// A missing array, an empty array or a first entry that is not an object all give a null
		// result.
		JSONArray data = json.optJSONArray("response");
		if (data != null && data.length() > 0) {
			JSONObject item = data.optJSONObject(0);
			if (item != null) {
				return ModelFactory.getInstance().createEvent(item);
			}
		}
		return null;
	}

	public void setEvent(Event event) {
		this.event = event;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	@Override
	protected String buildUrl() {
		setMethod(ServiceHttpMethod.Get);
		// A set Event takes precedence over eventId; with neither set, the path ends in
		// "event/null".
		return buildUrl("event/" + (event != null ? event.getEventId() : getEventId()));
	}

	@Override
	protected Map<String, Object> buildParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", AppStateManager.getInstance().getAuthToken());
		if (event != null) {
			// Sent as 1 or 0; without an Event it is always 0.
			params.put("is_super_event", event.isSuperEvent() ? 1 : 0);
			// page_id is sent only for super events that have a non-blank page id.
			if (TextHelper.isNotBlank(event.getPageId()) && event.isSuperEvent()) {
				params.put("page_id", event.getPageId());
			}
			if (TextHelper.isNotBlank(event.getCreatorUid())) {
				params.put("creator", event.getCreatorUid());
			}
		}
		else {
			params.put("is_super_event", 0);
		}
		return params;
	}

	public String getEventId() {
		return eventId;
	}
}
