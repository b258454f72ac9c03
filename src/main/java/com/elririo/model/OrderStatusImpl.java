package com.elririo.model;

import com.elririo.model.receipt.OrderStatus;

import java.util.Date;

import org.json.JSONObject;

/**
 * The Class OrderStatusImpl.
 */
class OrderStatusImpl implements OrderStatus
{

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 6545250938509274526L;

	/** The status id. */
	private long statusID;

	/** The description. */
	private String description;

	/** The timestamp. */
	private Date timestamp;

	/**
	 * Instantiates a new order status impl.
	 */
	OrderStatusImpl()
	{

	}

	/**
	 * Parses the json.
	 *
	 * @param value
	 *            the value
	 */
	void parseJson(JSONObject value)
	{

		// A missing status id defaults to 0.
		this.statusID = value.optLong("status_id", 0);
		this.description = value.optString("status_description");

		if (value.has("status_timestamp"))
			this.timestamp = new Date(value.optLong("status_timestamp", 0) * 1000);

	}
}
