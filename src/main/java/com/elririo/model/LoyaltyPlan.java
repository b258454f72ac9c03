package com.elririo.model;

import java.io.Serializable;
import java.util.List;

/**
 * Declares a serializable loyalty plan: fine print plus its social actions, offered through two
 * accessors.
 */
public interface LoyaltyPlan extends Serializable {
	public List<SocialLoyaltyAction> getLoyaltyActions();
	public String getFinePrint();

	public List<SocialLoyaltyAction> getActions();
}
