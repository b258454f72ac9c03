/*
 * Plain holder that parseJson fills once from a server object and that is only read afterwards.
 * ModelFactory.createGeofenceAction calls parseJson only with a non-null object.
 */
package com.elririo.model;

import org.json.JSONObject;

/**
 * Read from keys action_type ("inbox-notification"), message and message_id.
 */
class GeofenceActionImpl implements GeofenceAction {

	private static final long serialVersionUID = -6512974467311298143L;

	/**
	 * Stays Unknown until parseJson runs, which then replaces it with whatever fromValueName gives
	 * for the action_type string.
	 */
	private GeofenceActionType actionType = GeofenceActionType.Unknown;
	private String message;
	private String messageId;

	GeofenceActionImpl() {
	}

	/**
	 * A missing message or message_id becomes an empty string, and fromValueName decides the type
	 * for an empty or unknown tag.
	 */
	void parseJson(JSONObject json) {
		this.actionType = GeofenceActionType.fromValueName(json.optString("action_type"));
		this.message = json.optString("message");
		this.messageId = json.optString("message_id");
	}

	@Override
	public GeofenceActionType getActionType() {
		return this.actionType;
	}

	@Override
	public String getMessage() {
		return this.message;
	}

	@Override
	public String getMessageId() {
		return this.messageId;
	}
}
