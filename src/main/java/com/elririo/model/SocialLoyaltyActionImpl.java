/*
 * One class serves both as an action in a plan's list and as the result of recording an action.
 * parseJson fills all three fields, and the getters only read them.
 */
package com.elririo.model;

import org.json.JSONObject;

/**
 * A social loyalty action, and the server's result for a recorded one: keys action (the type
 * tag), points and message. getPoints gives the points, as the reward lists and the result
 * toast read it, and getMessage the message.
 */
class SocialLoyaltyActionImpl implements SocialLoyaltyAction, SocialLoyaltyActionResult {

	private static final long serialVersionUID = 2264379117436587405L;

	/**
	 * Stays Unknown until parseJson runs, which then replaces it with whatever fromActionTag gives
	 * for the action string.
	 */
	private SocialLoyaltyActionType actionType = SocialLoyaltyActionType.Unknown;
	private long points;
	private String message;

	SocialLoyaltyActionImpl() {
	}

	/**
	 * A missing or unknown action tag gives Unknown; missing points give 0.
	 */
	void parseJson(JSONObject json) {
		this.actionType = SocialLoyaltyActionType.fromActionTag(json.optString("action"));
		this.points = json.optLong("points");
		this.message = json.optString("message");
	}

	@Override
	public SocialLoyaltyActionType getActionType() {
		return this.actionType;
	}

	@Override
	public long getPoints() {
		return this.points;
	}

	@Override
	public String getMessage() {
		return this.message;
	}
}
