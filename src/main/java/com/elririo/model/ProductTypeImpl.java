/*
 * Product type read from JSON that holds just an id and a name; the id is -1 when the JSON has
 * none.
 */
package com.elririo.model;

import com.elririo.model.store.ProductType;

import org.json.JSONObject;

class ProductTypeImpl implements ProductType {

	private static final long serialVersionUID = 7910259898631759144L;

	private long typeID;
	private String name;

	void parseDetails(JSONObject json) {
		this.typeID = json.optLong("id", -1);
		this.name = json.optString("name");
	}
	
	@Override
	public long getId() {
		return this.typeID;
	}
	
	@Override
	public String getName() {
		return name;
	}

	/**
	 * The type has no text of its own beside its name.
	 */
	@Override
	public String getDescription() {
		return name;
	}
}
