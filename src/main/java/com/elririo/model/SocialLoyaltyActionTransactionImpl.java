/*
 * Builds a history entry from server JSON in parseJson, passing the nested action to the shared
 * ModelFactory, and then serves it through the interface getters.
 */
package com.elririo.model;

import java.util.Date;

import org.json.JSONObject;

/**
 * One history entry read from keys is_pending, created_time (seconds) and action{} (a social
 * loyalty action); getPoints gives the action's points.
 */
class SocialLoyaltyActionTransactionImpl implements SocialLoyaltyActionTransaction {

	private boolean isPending;
	private Date createdTime;
	private SocialLoyaltyAction action;

	SocialLoyaltyActionTransactionImpl() {
	}

	/**
	 * A missing created_time gives the epoch; a missing action an empty one of type Unknown.
	 */
	void parseJson(JSONObject json) {
		this.isPending = json.optBoolean("is_pending");
		// created_time is in seconds while Date takes milliseconds, so a value of 60 becomes 60000
		// ms.
		this.createdTime = new Date(json.optLong("created_time") * 1000);
		// optJSONObject gives null when the key is absent or not an object, so passing an empty
		// object in that case means the factory always receives an object.
		JSONObject actionJson = json.optJSONObject("action");
		this.action = ModelFactory.getInstance().createSocialLoyaltyAction(
				actionJson != null ? actionJson : new JSONObject());
	}

	@Override
	public boolean isPending() {
		return this.isPending;
	}

	@Override
	public long getPoints() {
		return this.action.getPoints();
	}

	@Override
	public Date getCreatedTime() {
		return this.createdTime;
	}

	@Override
	public SocialLoyaltyAction getAction() {
		return this.action;
	}
}
