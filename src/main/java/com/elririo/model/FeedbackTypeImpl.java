package com.elririo.model;

import org.json.JSONObject;

/**
 * Feedback type parsed from JSON, holding a display name and a type id that are read under either
 * of two key spellings.
 */
class FeedbackTypeImpl implements FeedbackType {

	private String name;
	private String type;

	private static final long serialVersionUID = 4909417540522952990L;
	
	@Override
	public String getType() {
		return type;
	}
	
	/**
	 * Reads both the capitalised and the lowercase key sets. When both are present, "name" and
	 * "id" win because they are checked last. A key that is absent leaves its field unchanged,
	 * null on a fresh object.
	 */
	void fromJson(JSONObject object){
		if(object.has("Name"))
			name = object.optString("Name");
		if(object.has("name"))
			name = object.optString("name");
		if(object.has("FeedbackTypeId"))
			type = object.optString("FeedbackTypeId");
		if(object.has("id"))
			type = object.optString("id");
    }
	
	public String getName() {
		return name;
	}
	
	@Override
    public String toString() {
		return getName();
	}

}
