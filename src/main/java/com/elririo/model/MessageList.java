/*
 * A List of messages with a count kept beside its size, filled from a JSON array by
 * ModelFactory.createMessageList.
 */
package com.elririo.model;

import java.util.List;

/**
 * The inbox: a list of messages that also knows its unread count.
 */
public interface MessageList extends List<Message> {
	int getCount();
}
