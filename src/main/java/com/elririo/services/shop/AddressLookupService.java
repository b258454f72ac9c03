/*
 * Sends an order id and a shipping method as the "selectShipping" task. taskUrl and taskParams put
 * the task in the URL path for the legacy shop API or in a taskId parameter for the native one.
 * The unparsed response payload comes back as the result.
 */
package com.elririo.services.shop;

import com.elririo.services.PagedListRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sets the shipping method of an order on the shop server; the reply holds the order's totals.
 */
public class AddressLookupService extends PagedListRequest {

	private String shippingMethod;
	private String orderId;

	public AddressLookupService() {
		setMutation(true);
	}

	public void setShippingMethod(String shippingMethod) {
		this.shippingMethod = shippingMethod;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	@Override
	protected String buildUrl() {
		return ProductListService.taskUrl(super.buildUrl(), "selectShipping");
	}

	@Override
	protected Map<String, Object> buildParams() {
		Map<String, Object> params = super.buildParams();
		ProductListService.taskParams(params, "selectShipping");
		// Unset fields go into the map as null values.
		params.put("order_id", orderId);
		params.put("shipping_method", shippingMethod);
		return params;
	}

	@Override
	protected Object parseResponse(JSONObject json) {
		// The reply's payload, unparsed.
		return json.opt("response");
	}
}
