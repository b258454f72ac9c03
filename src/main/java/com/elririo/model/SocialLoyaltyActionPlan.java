/*
 * Read-only plan built by ModelFactory.createSocialLoyaltyActionPlans from the response array of a
 * reply.
 */
package com.elririo.model;

import java.util.List;

/**
 * A group of social loyalty actions with its title, description and time window.
 */
public interface SocialLoyaltyActionPlan {
	List<SocialLoyaltyAction> getActions();

	String getTitle();

	String getDescription();

	long getStartTime();

	long getEndTime();
}
