package com.elririo.services.shop;

/**
 * CheckoutService for the legacy shop API, chosen by ServiceFactory otherwise.
 */
public class CheckoutServiceLegacy extends CheckoutService {

	public CheckoutServiceLegacy() {
	}
}
