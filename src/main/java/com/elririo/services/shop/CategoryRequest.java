package com.elririo.services.shop;

import com.elririo.services.PagedListRequest;

import org.json.JSONObject;

/**
 * Request for the items of one shop category on the shop server (PagedListRequest: shop server URL, paging, fallback to cache). So far
 * only the type that ServiceFactory creates; its parameters and the parsing of its reply into
 * shop models come with the shop screens.
 */
public class CategoryRequest extends PagedListRequest {

	public CategoryRequest() {
	}

	@Override
	protected Object parseResponse(JSONObject json) {
		// The reply's payload, unparsed.
		return json.opt("response");
	}
}
