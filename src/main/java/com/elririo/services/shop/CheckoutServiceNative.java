/*
 * Sends only the base PagedListRequest parameters and returns the reply's "response" value
 * unparsed, or null when the reply has none.
 */
package com.elririo.services.shop;

import com.elririo.services.PagedListRequest;

import org.json.JSONObject;

/**
 * CheckoutService for the native shop API, chosen by ServiceFactory when AppStateManager.isUseAdhocNativeShopAPI():
 * checks out the shop order on the shop server (PagedListRequest: shop server URL, paging, fallback to cache).
 */
public class CheckoutServiceNative extends PagedListRequest implements CheckoutService {

	public CheckoutServiceNative() {
	}

	@Override
	protected Object parseResponse(JSONObject json) {
		// The reply's payload, unparsed.
		return json.opt("response");
	}
}
