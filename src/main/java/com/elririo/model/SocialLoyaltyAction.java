package com.elririo.model;

import java.io.Serializable;

/**
 * SocialLoyaltyAction represents a social loyalty action.
 */
public interface SocialLoyaltyAction extends Serializable {
	
	/**
	 * getActionType returns the SocialLoyaltyActionType for a social loyalty action, which names the
	 * channel and the title of the action.
	 */
	SocialLoyaltyActionType getActionType();
	
	/**
	 * getMessage returns the message of the social loyalty action, which is shown as its name.
	 */
	String getMessage();

	/**
	 * getPoints returns the points the action earns.
	 */
	long getPoints();
}
