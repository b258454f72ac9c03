package com.elririo.services.shop;

/**
 * CheckoutService for the native shop API, chosen by ServiceFactory when AppStateManager.isUseAdhocNativeShopAPI().
 */
public class CheckoutServiceNative extends CheckoutService {

	public CheckoutServiceNative() {
	}
}
