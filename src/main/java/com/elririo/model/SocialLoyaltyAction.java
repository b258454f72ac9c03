package com.elririo.model;

import java.io.Serializable;

/**
 * SocialLoyaltyAction represents a social loyalty action.
 */
public interface SocialLoyaltyAction extends Serializable {
	
	/**
	 * getActionId returns the identifier for a social loyalty action.
	 */
	long getActionId();
	
	/**
	 * getActionType returns the SocialLoyaltyActionType for a social loyalty action.
	 */
	SocialLoyaltyActionType getActionType();
	
	/**
	 * getActionName returns the name of the social loyalty action.
	 */
	String getActionName();

	/**
	 * getPoints returns the points the action earns.
	 */
	long getPoints();

	/**
	 * getRule returns the action type, which names the channel and the title of the action.
	 */
	SocialLoyaltyActionType getRule();
}
