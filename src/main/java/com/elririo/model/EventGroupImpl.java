/*
 * Event group filled by parseJson from one entry of the reply that ModelFactory.createEventGroups
 * reads. Each event is built through ModelFactory.createEvent.
 */
package com.elririo.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A group read from keys name and events[].
 */
class EventGroupImpl implements EventGroup {

	private String name;
	private List<Event> events = new ArrayList<Event>();

	EventGroupImpl() {
	}

	void parseJson(JSONObject json) {
		this.name = json.optString("name");
		// A new list on each parse, so parsing again replaces the events rather than adding to
		// them, and entries that are not objects are skipped.
		this.events = new ArrayList<Event>();
		JSONArray array = json.optJSONArray("events");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject eventJson = array.optJSONObject(i);
				if (eventJson != null) {
					// eventJson is non-null here, so createEvent never returns null and the list
					// holds no null entries.
					this.events.add(ModelFactory.getInstance().createEvent(eventJson));
				}
			}
		}
	}

	@Override
	public List<Event> getEvents() {
		return this.events;
	}

	@Override
	public String getName() {
		return this.name;
	}
}
