/*
 * Holds the order and ticket ids that a purchase reply carries, filled by parseJson, and a store
 * id set separately through the Receiver callback; the two calls are independent and may run in
 * either order.
 */
package com.elririo.model;

import com.elririo.model.store.Receiver;

import org.json.JSONObject;

/**
 * The reply to a purchase, read from keys order_id and ticket_id; receive sets the store the
 * purchase was made in.
 */
class StoreDetailsImpl implements Receiver {

	private String orderId;
	private String ticketId;
	private String storeId;

	StoreDetailsImpl() {
	}

	void parseJson(JSONObject json) {
		this.orderId = json.optString("order_id");
		this.ticketId = json.optString("ticket_id");
	}

	@Override
	public void receive(String storeId) {
		this.storeId = storeId;
	}
}
