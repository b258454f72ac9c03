/*
 * Read-only view of one history entry: its pending flag, its points, when it was created and the
 * action behind it.
 */
package com.elririo.model;

import java.util.Date;

/**
 * One entry of the user's social loyalty history.
 */
public interface SocialLoyaltyActionTransaction {
	boolean isPending();

	long getPoints();

	Date getCreatedTime();

	SocialLoyaltyAction getAction();
}
