/*
 * Enumerates the social networks the app can show, each with the lowercase tag used in
 * configuration; fromTag maps such a tag back to a constant, with Unknown as the fallback.
 */
package com.elririo.model;

import com.elririo.utils.TextHelper;

/**
 * Social networks the app shows tabs for, by the tag the skin configuration and extras use.
 */
public enum SocialNetworkType {
	Facebook("facebook"),
	Twitter("twitter"),
	Pinterest("pinterest"),
	Instagram("instagram"),
	Unknown("unknown");

	private String tag;

	private SocialNetworkType(String tag) {
		this.tag = tag;
	}

	/**
	 * Matches ignoring case; null or a tag with no match, such as "order", gives Unknown.
	 */
	public static SocialNetworkType fromTag(String tag) {
		return TextHelper.equalsIgnoreCaseNullSafe(Facebook.getTag(), tag) ? Facebook : Unknown;
	}

	public String getTag() {
		return this.tag;
	}
}
