/*
 * Friend record parsed from JSON that accepts several id and name layouts and exposes id, name and
 * photo URL.
 */
package com.elririo.model;

import com.elririo.model.store.Friend;

import org.json.JSONObject;

class FriendImpl implements Friend
{
	private String userID;
	private String name;
	private String profileURL;

	private static final long serialVersionUID = -8590830657514847041L;

	@Override
	public String getName() {
		return name;
	}
	
	/**
	 * Later checks override earlier ones: "id" beats "uid", and "name" beats first_name and
	 * last_name joined with a space, e.g. "X" and "Y" give "X Y" when no "name" key exists.
	 * Without "pic", the photo URL is an empty string rather than null.
	 */
	void fromJson(JSONObject object)
	{
		if(object.has("uid"))
			this.userID = object.optString("uid");
		if(object.has("id"))
			this.userID = object.optString("id");
		if(object.has("first_name") && object.has("last_name"))
		this.name = object.optString("first_name") + " " + object.optString("last_name");
		if(object.has("name"))
			this.name = object.optString("name");
		if(object.has("pic"))
		this.profileURL = object.optString("pic");
		else
			this.profileURL = "";
	}

	@Override
	public String getId() {
		return userID;
	}

	@Override
	public String getPhotoUrl() {
		return profileURL;
	}
}
