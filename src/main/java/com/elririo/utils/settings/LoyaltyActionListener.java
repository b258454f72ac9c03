package com.elririo.utils.settings;

import com.elririo.model.SocialLoyaltyActionResult;
import com.elririo.services.ServiceRequest;

/**
 * Listens for completion of a loyalty action
 */
public interface LoyaltyActionListener {
	void onLoyaltyResult(ServiceRequest request, SocialLoyaltyActionResult actionResult);
}
