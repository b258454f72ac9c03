/*
 * Loyalty plan parsed from JSON into fine print and a list of social actions, each built through
 * ModelFactory.
 */
package com.elririo.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoyaltyPlanImpl implements LoyaltyPlan {
	private List<SocialLoyaltyAction> loyaltyActions;
	private String finePrint;
	
	private static final long	serialVersionUID	= -4505750064491070899L;
	
	/**
	 * Returns the same list as getActions; it is null until fromJson runs.
	 */
	@Override
	public List<SocialLoyaltyAction> getLoyaltyActions() {
    	return loyaltyActions;
    }

	/**
	 * Always replaces the action list, so parsing again does not accumulate entries. Entries that
	 * are not objects are skipped, and a missing "actions" array leaves the list empty. The fine
	 * print defaults to an empty string.
	 */
	void fromJson(JSONObject obj) {
		finePrint = obj.optString("fine_print", "");
		loyaltyActions = new ArrayList<SocialLoyaltyAction>();
		JSONArray array = obj.optJSONArray("actions");
		if(array != null) {
			for(int i = 0; i < array.length(); i++) {
				JSONObject actionObject = array.optJSONObject(i);
				if(actionObject != null) {
					SocialLoyaltyAction action = ModelFactory.getInstance().createSocialLoyaltyAction(actionObject);
					loyaltyActions.add(action);
				}
			}
		}
	}

	@Override
	public String getFinePrint() {
	    return finePrint;
    }

	@Override
	public List<SocialLoyaltyAction> getActions() {
		return loyaltyActions;
	}
}
