/*
 * One opening-hours entry from JSON: name is returned as the day, value as the open time, and date
 * unchanged.
 */
package com.elririo.model;

import com.elririo.model.store.ShopHoursProperty;

import org.json.JSONObject;

class ShopHoursPropertyImpl implements ShopHoursProperty {

	private static final long serialVersionUID = 7689386099243538473L;

	private String name;
	private String value;
	private String date;
	
	/**
	 * Absent keys leave empty strings.
	 */
	void parseDetails(JSONObject json) {
		this.name = json.optString("name");
		this.value = json.optString("value");
		this.date = json.optString("date");
	}
	
	@Override
	public String getDay() {
		return this.name;
	}
	
	@Override
	public String getOpenTime() {
		return this.value;
	}
	
	@Override
	public String getDate() {
		return this.date;
	}

}
