package com.elririo.model;

import com.elririo.model.store.OrderProduct;
import com.elririo.model.store.StoreItem;

import org.json.JSONObject;

/**
 * The Class OrderProductImpl.
 */
class OrderProductImpl implements OrderProduct
{

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -2646041459490980421L;

	/** The product. */
	private StoreItemImpl product;

	/** The quantity. */
	private int quantity;

	/**
	 * Instantiates a new order product impl.
	 */
	OrderProductImpl()
	{
	}

	/**
	 * Gets the product.
	 *
	 * @return the product
	 */
	@Override
	public StoreItem getStoreItem()
	{
		return this.product;
	}

	/**
	 * Parses the json.
	 *
	 * @param value the value
	 */
	void parseJson(JSONObject value)
	{
		this.product = new StoreItemImpl();
		// The product fields and the quantity are read from the same JSON object.
		this.product.parseJson(value);

		// A missing quantity reads as 0.
		this.quantity = value.optInt("quantity");
	}
}
