/*
 * Keeps messages in list order and tracks how many are read and unread. Each overridden mutator
 * clears isCountCorrect, and getCount recomputes both counts from the elements while that flag is
 * false. clear() instead zeroes the counts and sets the flag, since an empty list needs no pass.
 */
package com.elririo.model;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;

class MessageListImpl extends LinkedList<Message> implements MessageList {

	private static final long serialVersionUID = 5044826578007131530L;
	private int unreadCount;
	private int readCount;
	// To check whether the counts need to be recalculated.
	private boolean isCountCorrect;

	public MessageListImpl() {
		super();
	}

	private void recountMessages() {
		this.unreadCount = this.readCount = 0;

		Message m;
		Iterator<Message> iterator = this.iterator();
		while (iterator.hasNext()) {
			m = iterator.next();
			if (m.isRead()) {
				this.readCount++;
			} else {
				this.unreadCount++;
			}
		}

	}

	@Override
	public int getCount() {
		// Returns the unread total only; for example, three messages with one read give 2.
		// readCount is tallied but not returned.
		if (!this.isCountCorrect) {
			this.recountMessages();
		}
		return this.unreadCount;
	}

	public Message removeAt(int index) {
		this.isCountCorrect = false;
		return super.remove(index);
	}

	public void insertAt(int index, Message element) {
		this.isCountCorrect = false;
		super.add(index, element);
	}

	/**
	 * Replaces the contents: each JSON object becomes a MessageImpl, and those failing isValid,
	 * such as Unknown types, are dropped rather than added.
	 */
	void populateFromJsonArray(JSONArray jsonArray) {
		this.clear();
		for (int i = 0; i < jsonArray.length(); i++) {
			MessageImpl message = new MessageImpl();
			message.populateFromJson(jsonArray.optJSONObject(i));
			if (message.isValid()) {
				this.addMessage(message);
			}
		}
	}

	public boolean addMessage(Message e) {
		this.isCountCorrect = false;
		return super.add(e);
	}

	/**
	 * The standard List mutators route through insertAt, addMessage, replaceAt and removeAt, so
	 * either entry point invalidates the counts.
	 */
	@Override
	public void add(int location, Message object) {
		this.insertAt(location, object);
	}

	@Override
	public boolean add(Message object) {
		return this.addMessage(object);
	}

	@Override
	public boolean addAll(int location,
			Collection<? extends Message> collection) {
		this.isCountCorrect = false;
		return super.addAll(location, collection);
	}

	@Override
	public boolean addAll(
			Collection<? extends Message> collection) {
		this.isCountCorrect = false;
		return super.addAll(collection);
	}

	public Message replaceAt(int location, Message object) {
		this.isCountCorrect = false;
		return super.set(location, object);
	}

	@Override
	public void clear() {
		// The counts are set directly to zero and marked correct, so the clear at the start of
		// populateFromJsonArray costs no recount.
		this.readCount = this.unreadCount = 0;
		this.isCountCorrect = true;
		super.clear();
	}

	@Override
	public Message remove(int location) {
		return this.removeAt(location);
	}

	@Override
	public boolean remove(Object object) {
		this.isCountCorrect = false;
		return super.remove(object);
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		this.isCountCorrect = false;
		return super.removeAll(collection);
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		this.isCountCorrect = false;
		return super.retainAll(collection);
	}

	@Override
	public Message set(int location, Message object) {
		return this.replaceAt(location, object);
	}
}
