/*
 * Plan filled by parseJson from one entry of the reply that
 * ModelFactory.createSocialLoyaltyActionPlans reads. Its actions are built back through
 * ModelFactory.createSocialLoyaltyAction, so they are the same objects the factory gives
 * elsewhere. Everything is set during parsing, and the getters only read.
 */
package com.elririo.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A plan read from keys title, description (a string resource name), start_time, end_time and
 * actions[].
 */
class SocialLoyaltyActionPlanImpl implements SocialLoyaltyActionPlan {

	private String title;
	private String description;
	private long startTime;
	private long endTime;
	private List<SocialLoyaltyAction> actions = new ArrayList<SocialLoyaltyAction>();

	SocialLoyaltyActionPlanImpl() {
	}

	void parseJson(JSONObject json) {
		this.title = json.optString("title");
		this.description = json.optString("description");
		// Both times are kept as the reply's numbers with no unit conversion, and a missing key
		// gives 0.
		this.startTime = json.optLong("start_time");
		this.endTime = json.optLong("end_time");
		// A fresh list on each parse, so parsing twice does not add to earlier actions, and
		// non-object entries of actions are skipped.
		this.actions = new ArrayList<SocialLoyaltyAction>();
		JSONArray array = json.optJSONArray("actions");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject actionJson = array.optJSONObject(i);
				if (actionJson != null) {
					// actionJson is non-null here, so the factory always returns an action and the
					// list never holds null.
					this.actions.add(ModelFactory.getInstance().createSocialLoyaltyAction(actionJson));
				}
			}
		}
	}

	@Override
	public List<SocialLoyaltyAction> getActions() {
		return this.actions;
	}

	@Override
	public String getTitle() {
		return this.title;
	}

	@Override
	public String getDescription() {
		return this.description;
	}

	@Override
	public long getStartTime() {
		return this.startTime;
	}

	@Override
	public long getEndTime() {
		return this.endTime;
	}
}
