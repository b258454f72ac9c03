/*
 * Read-only titled list of events, built by ModelFactory.createEventGroups.
 */
package com.elririo.model;

import java.util.List;

/**
 * A named group of events.
 */
public interface EventGroup {
	List<Event> getEvents();

	String getName();
}
