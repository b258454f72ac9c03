/*
 * Adds nothing to CategoryRequest beyond marking it as a CheckoutService, so it behaves as a
 * category request.
 */
package com.elririo.services.shop;

/**
 * CheckoutService for the legacy shop API, chosen by ServiceFactory otherwise; ServiceFactory also
 * hands it out as the legacy API's CategoryRequest.
 */
public class CheckoutServiceLegacy extends CategoryRequest implements CheckoutService {

	public CheckoutServiceLegacy() {
	}
}
