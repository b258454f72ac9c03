/*
 * Holds one receipt line item parsed from JSON by parseDetails. The getters expose a subset of the
 * fields and rename some of them, such as description as the title and variation_id as the SKU.
 */
package com.elririo.model;

import com.elririo.model.receipt.ProductInfo;

import org.json.JSONObject;

class ProductInfoImpl implements ProductInfo {
	
	private static final long serialVersionUID = -4456462710615669768L;
	
	private double amount;
	private long returnQuantity;
	private String productID;
	private String color;
	private String description;
	private String image;
	private long quantity;
	private String variationID;
	private double unitPrice;
	private String size;
	private double discount;
	private double discountPercentage;
	private boolean isReturned;

	void parseDetails(JSONObject json) {
		// Numbers default to 0 and strings to empty when their keys are missing.
		this.amount = json.optDouble("amount", 0);
		this.returnQuantity = json.optLong("return_quantity", 0);
		this.productID = json.optString("product_id");
		this.color = json.optString("color");
		this.description = json.optString("description");
		this.image = json.optString("image");
		this.quantity = json.optLong("quantity", 0);
		this.variationID = json.optString("variation_id");
		this.unitPrice = json.optDouble("unit_price", 0);
		this.size = json.optString("size");
		this.discount = json.optDouble("discount", 0);
		this.discountPercentage = json.optDouble("discount_percentage", 0);
		if (json.has("status")) {
			// True only when status is present and equals 1; a status of 2, a non-number or no
			// status gives false.
			this.isReturned = (json.optLong("status", 0) == 1l) ? true : false;
		} else {
			this.isReturned = false;
		}
		
	}
	
	@Override
	public String getTitle() {
		return this.description;
	}

	@Override
	public String getImageUrl() {
		return this.image;
	}

	@Override
	public String getColor() {
		return this.color;
	}

	@Override
	public String getSize() {
		return this.size;
	}

	@Override
	public long getQuantity() {
		return quantity;
	}

	@Override
	public double getPrice() {
		// Returns the line amount, not unit_price.
		return amount;
	}

	@Override
	public boolean isReturned() {
		return this.isReturned;
	}

	@Override
	public long getReturnQuantity() {
		return this.returnQuantity;
	}
	
	@Override
	public String getSku() {
		return this.variationID;
	}
	
}
