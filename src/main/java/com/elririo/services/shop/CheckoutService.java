package com.elririo.services.shop;

import com.elririo.services.PagedListRequest;

import org.json.JSONObject;

/**
 * Request that checks out the shop order on the shop server (PagedListRequest: shop server URL, paging, fallback to cache). So far
 * only the type that ServiceFactory creates; its parameters and the parsing of its reply into
 * shop models come with the shop screens.
 */
public class CheckoutService extends PagedListRequest {

	public CheckoutService() {
	}

	@Override
	protected Object parseResponse(JSONObject json) {
		// The reply's payload, unparsed.
		return json.opt("response");
	}
}
