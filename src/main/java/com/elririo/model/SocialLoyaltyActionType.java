/*
 * Ties each loyalty action the app knows to its server tag, its request parameter names, a display
 * label and a SocialMethodType channel; fromActionTag turns a tag from the server back into a
 * constant. getChannel and getTitle are aliases of getSocialMethodType and getActionMsg, so each
 * pair always gives the same value.
 */
package com.elririo.model;

/**
 * Social actions that earn loyalty points. Each has the tag the server knows it by, the request
 * parameters it sends (comma separated), a label and the channel it runs through.
 */
public enum SocialLoyaltyActionType {
	/**
	 * Unknown is what fromActionTag returns when no tag matches; it has no parameters and no label
	 * and still uses the Transaction channel.
	 */
	Unknown("unknown", "", "", SocialMethodType.Transaction),
	ItemsPurchased("items_purchased", "store_id", "Purchase items", SocialMethodType.Transaction),
	LinkFBAccount("link_fb_account", "", "Link your Facebook account", SocialMethodType.Facebook),
	LikeFBPage("like_fb_page", "page_id", "Like a page on Facebook", SocialMethodType.Facebook),
	LikeFBPost("like_fb_post", "store_id", "Like a post on Facebook", SocialMethodType.Facebook),
	ShareFBPost("share_fb_post", "store_id", "Share a post on Facebook", SocialMethodType.Facebook),
	ShareOfferEmail("share_offer_email", "offer_id", "Share an offer by email", SocialMethodType.Email),
	ShareOfferFB("share_offer_fb", "offer_id", "Share an offer on Facebook", SocialMethodType.Facebook),
	ShareOfferSMS("share_offer_sms", "offer_id", "Share an offer by SMS", SocialMethodType.SMS),
	ShareOfferTwitter("share_offer_twitter", "offer_id", "Share an offer on Twitter", SocialMethodType.Twitter);

	/**
	 * The channel an action runs through.
	 */
	public enum SocialMethodType {
		Facebook("Facebook"),
		Twitter("Twitter"),
		SMS("SMS"),
		Email("Email"),
		Transaction("Transaction");

		/**
		 * Each display name equals its constant's name; for example, SMS gives "SMS".
		 */
		private String typeName;

		private SocialMethodType(String typeName) {
			this.typeName = typeName;
		}

		public String getTypeName() {
			return this.typeName;
		}
	}

	private String actionTag;
	private String params;
	private String actionMsg;
	private SocialMethodType socialMethodType;

	private SocialLoyaltyActionType(String actionTag, String params, String actionMsg,
			SocialMethodType socialMethodType) {
		this.actionTag = actionTag;
		this.params = params;
		this.actionMsg = actionMsg;
		this.socialMethodType = socialMethodType;
	}

	/**
	 * Exact match on the tag; null or a tag with no match gives Unknown.
	 */
	public static SocialLoyaltyActionType fromActionTag(String actionTag) {
		// Scans values() in declaration order and returns the first constant whose tag equals the
		// argument; the match is case-sensitive, so "like_fb_page" gives LikeFBPage but
		// "Like_FB_Page" gives Unknown.
		for (SocialLoyaltyActionType type : values()) {
			// equals is called on the constant's tag, which is never null, so a null argument
			// fails the match instead of throwing.
			if (type.getActionTag().equals(actionTag)) {
				return type;
			}
		}
		return Unknown;
	}

	public String getActionTag() {
		return this.actionTag;
	}

	public String getParams() {
		return this.params;
	}

	public String getActionMsg() {
		return this.actionMsg;
	}

	public SocialMethodType getSocialMethodType() {
		return this.socialMethodType;
	}

	public SocialMethodType getChannel() {
		return getSocialMethodType();
	}

	public String getTitle() {
		return getActionMsg();
	}
}
