/*
 * Badge built from JSON by fromJson; the getters return the parsed strings unchanged.
 */
package com.elririo.model;

import org.json.JSONObject;

class BadgeImpl implements Badge {

	private String pageID;
	private String badgeID;
	private String qrURL;
	private String bgURL;
	

	private static final long serialVersionUID = -8397563377532438980L;



	@Override
	public String getPageId() {
		return pageID;
	}


	/**
	 * The JSON keys differ from the accessor names: "store_id" feeds getPageId and "ticket_id"
	 * feeds getBadgeId. Absent keys become empty strings.
	 */
	void fromJson(JSONObject obj)
	{
		pageID = obj.optString("store_id");
		badgeID = obj.optString("ticket_id");
		qrURL = obj.optString("qr_url");
		bgURL = obj.optString("bg_url");
	}



	@Override
	public String getQrUrl() {
		return qrURL;
	}



	@Override
	public String getBadgeId() {
		return badgeID;
	}



	@Override
	public String getBackgroundUrl() {
		return bgURL;
	}

}
