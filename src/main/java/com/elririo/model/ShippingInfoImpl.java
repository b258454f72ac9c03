/*
 * Holds a shipping address and contact read from JSON. parseDetails fills every field, but the
 * getters expose only phone, state, zip, city, country and email.
 */
package com.elririo.model;

import com.elririo.model.receipt.ShippingInfo;

import org.json.JSONObject;

class ShippingInfoImpl implements ShippingInfo {
	
	private static final long serialVersionUID = 2029645204428017150L;
	
	private String phoneNumber;
	private long addressID;
	private String description;
	private String addressLine1;
	private String zipCode;
	private String addressLine2;
	private String recipientName;
	private String state;
	private long methodID;
	private double shippingFee;
	private String country;
	private String city;
	private String email;

	void parseDetails(JSONObject json) {
		this.phoneNumber = json.optString("phone");
		this.addressID = json.optLong("address_id", 0);
		this.description = json.optString("description");
		this.addressLine1 = json.optString("address_line_one");
		this.addressLine2 = json.optString("address_line_two");
		// Key presence, not value, picks the spelling: if zipcode exists, even as an empty string,
		// zip_code is never read; otherwise zip_code is used.
		if (json.has("zipcode")) {
			this.zipCode = json.optString("zipcode");
		} else {
			this.zipCode = json.optString("zip_code");
		}

		// Same presence rule, falling back to the receipient_name key.
		if (json.has("recipient_name")) {
			this.recipientName = json.optString("recipient_name");
		} else {
			this.recipientName = json.optString("receipient_name");
		}
		this.state = json.optString("state");

		// A missing method id or fee defaults to 0.
		this.methodID = json.optLong("method_id", 0);
		this.shippingFee = json.optDouble("shipping_fee", 0);
		this.country = json.optString("country");
		this.city = json.optString("city");
		this.email = json.optString("email");
	}
	
	@Override
	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	@Override
	public String getState() {
		return this.state;
	}
	
	@Override
	public String getZipCode() {
		return this.zipCode;
	}
	
	@Override
	public String getCity() {
		return this.city;
	}
	
	@Override
	public String getCountry() {
		return this.country;
	}
	
	@Override
	public String getEmail() {
		return this.email;
	}

}
