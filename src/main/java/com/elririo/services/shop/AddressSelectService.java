/*
 * Sends an order id, plus the fields of an address when one is set, as the "selectAddress" task.
 * The task goes in the URL path or in a taskId parameter, depending on the shop API, and the
 * unparsed response payload is the result.
 */
package com.elririo.services.shop;

import com.elririo.model.shop.Address;
import com.elririo.services.PagedListRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sets the shipping address of an order on the shop server; the reply holds the order's totals.
 */
public class AddressSelectService extends PagedListRequest {

	private Address address;
	private String orderId;

	public AddressSelectService() {
		setMutation(true);
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	@Override
	protected String buildUrl() {
		return ProductListService.taskUrl(super.buildUrl(), "selectAddress");
	}

	@Override
	protected Map<String, Object> buildParams() {
		Map<String, Object> params = super.buildParams();
		// Adds taskId only under the native shop API.
		ProductListService.taskParams(params, "selectAddress");
		params.put("order_id", orderId);
		// Without an address, only order_id is added to the base parameters.
		if (address != null) {
			params.put("address_id", address.getId());
			params.put("first_name", address.getFirstName());
			params.put("last_name", address.getLastName());
			params.put("city", address.getCity());
			params.put("state", address.getState());
			params.put("zip", address.getZip());
			params.put("country", address.getCountry());
		}
		return params;
	}

	@Override
	protected Object parseResponse(JSONObject json) {
		// The reply's payload, unparsed.
		return json.opt("response");
	}
}
