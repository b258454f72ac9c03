/*
 * Read-only result of a social action: the points awarded and a message.
 */
package com.elririo.model;

/**
 * The server's answer to a recorded social action: the points earned and a message to show.
 */
public interface SocialLoyaltyActionResult {
	long getPoints();

	String getMessage();
}
