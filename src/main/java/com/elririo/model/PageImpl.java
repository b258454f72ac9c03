/*
 * Holds a page's details read from one JSON object. load runs parseDetails for ids, counts, flags
 * and links, then parseBasicInformation for the badge, the cover and a list of informational keys
 * with a map of their values. Most fields are tried under two or three JSON keys, taking the first
 * non-blank or non-zero one. getTags and getPreference read the list and map built by
 * parseBasicInformation, so they are empty or null until load has run.
 */
package com.elririo.model;

import com.elririo.utils.BitmapUtils;
import com.elririo.utils.TextHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class PageImpl implements Page, Serializable {

	/**
	 * JSON keys checked, in this order, by parseBasicInformation, and this is also the order of
	 * getTags. Keys are stored with underscores turned to spaces, so getPreference("release date")
	 * finds the value read from "release_date".
	 */
	private static final String[] basicInformationKeys = new String[] {
		"founded", "release_date", "genre", "members", "network", "season",
		"studio",

		"hometown", "record_label", "influences",

		"starring", "directed_by", "written_by", "produced_by",

		"bio",

		"website",

		"products", "company_overview", "mission",

		"schedule",

		"birthday", "description", "personal_info" };

	private static final long serialVersionUID = -6541536571587288630L;

	private boolean isSuper;
	private boolean isLiked;
	private boolean hasBadge;
	private boolean hasRecommendation = false;
	/**
	 * Counts are -1 before any parse; parseDetails overwrites them, with 0 when the keys are
	 * absent.
	 */
	private int fanCount = -1;
	private int albumsCount = -1;
	private int videosCount = -1;

	private String pageID;
	private String name;
	private String categoryName;
	private String coverImage;
	private String badgeID;
	private String pageURL;
	private String userName;
	private String logoURL;

	private List<String> basicInformationList;
	private Map<String, String> basicInformationMap;

	private long lastUpdateTime;

	@Override
	public String getPictureUrl() {
		// Built by BitmapUtils from pageID alone, so it ignores logoURL and needs pageID to be set
		// first.
		return BitmapUtils.getFacebookPictureUrl(pageID);
	}
	
	@Override
	public String getId() {
		return pageID;
	}

	@Override
	public String getPageUrl() {
		return pageURL;
	}
	
	@Override
	public int getFanCount() {
		return fanCount;
	}
	
	@Override
	public int getAlbumsCount() {
		return albumsCount;
	}
	
	@Override
	public int getVideosCount() {
		return videosCount;
	}
	
	@Override
	public List<String> getTags() {
		// Created lazily so callers never get null; the returned list is the live field, so
		// changes to it show up in later calls.
		if (basicInformationList == null) {
			basicInformationList = new ArrayList<String>();
		}
		
		return basicInformationList;
	}
	
	@Override
	public String getBadgeId() {
		return this.badgeID;
	}
	
	@Override
	public String getCoverImageUrl() {
		return coverImage;
	}

	@Override
	public String getPreference(String preference) {
		return basicInformationMap == null ? null : basicInformationMap.get(preference);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isSuper() {
		return isSuper;
	}

	@Override
	public boolean hasBadge() {
		return this.hasBadge;
	}
	
	public void setPageID(String pageID) {
		this.pageID = pageID;
	}

	@Override
	public void setSuper(boolean isSuper) {
		this.isSuper = isSuper;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}
	
	private void parseBasicInformation(JSONObject json) {
		this.hasBadge = json.optBoolean("has_badge", false);
		if (this.hasBadge) {
			this.badgeID = json.optString("badge_id");
		}
		
		// A new list and map on each call, so a second load replaces the earlier tags instead of
		// adding to them.
		this.basicInformationList = new ArrayList<String>();
		this.basicInformationMap = new HashMap<String, String>();
		
		for (int i = 0; i < basicInformationKeys.length; i++) {
			String key = basicInformationKeys[i];
			String value = json.optString(key);
			
			// Values that TextHelper reports as blank are skipped, so such a key adds no tag and
			// getPreference returns null for it.
			if (!TextHelper.isNotBlank(value)) {
				continue;
			}
			
			if (key.indexOf('_') >= 0) {
				key = key.replace('_', ' ');
			}
			
			basicInformationList.add(key);
			basicInformationMap.put(key, value);
		}
		
		JSONObject picCover = json.optJSONObject("pic_cover");
		if (picCover != null) {
			this.coverImage = picCover.optString("source");
		}
	}

	void parseDetails(JSONObject json) {
		// Falls back from page_id to id; the same first-non-blank pattern picks categoryName from
		// category_name, then type, then category.
		this.pageID = json.optString("page_id");
		if (TextHelper.isBlank(this.pageID)) {
			this.pageID = json.optString("id");
		}

		this.name = json.optString("name");
		this.userName = json.optString("username");
		this.categoryName = json.optString("category_name");
		if (TextHelper.isBlank(this.categoryName)) {
			this.categoryName = json.optString("type");
			if (TextHelper.isBlank(this.categoryName)) {
				this.categoryName = json.optString("category");
			}
		}

		this.albumsCount = json.optInt("album_count", 0);
		// Any 0, including an explicit 0 under album_count, makes it try albumsCount; video_count
		// and videosCount work the same way.
		if (this.albumsCount == 0) {
			this.albumsCount = json.optInt("albumsCount", 0);
		}

		this.videosCount = json.optInt("video_count", 0);
		if (this.videosCount == 0) {
			this.videosCount = json.optInt("videosCount", 0);
		}

		this.isSuper = json.optBoolean("isSuper", false);
		if (!this.isSuper) {
			this.isSuper = json.optBoolean("is_super");
		}

		this.isLiked = json.optBoolean("isLiked", false);
		if (!this.isLiked) {
			this.isLiked = json.optBoolean("is_liked");
		}

		this.hasRecommendation = json.optBoolean("has_recommendation", false);

		this.logoURL = json.optString("pic");
		if (TextHelper.isBlank(this.logoURL)) {
			this.logoURL = json.optString("picture");
		}
		
		// Presence, not value, picks the key: when fan_count exists, likes is ignored even if
		// fan_count is 0; with neither key, the count is 0.
		if (json.has("fan_count")) {
			this.fanCount = json.optInt("fan_count");
		} else {
			this.fanCount = json.optInt("likes");
		}
		
		this.pageURL = json.optString("page_url");
		if (TextHelper.isBlank(this.pageURL)) {
			this.pageURL = json.optString("link");
		}
		
		// Last resort when neither page_url nor link gives a URL: the URL is formed from pageID,
		// and it stays blank when pageID is blank too.
		if (TextHelper.isBlank(pageURL) && TextHelper.isNotBlank(this.pageID)) {
			this.pageURL = "https://www.facebook.com/" + this.pageID;
		}

		// Defaults to the current time in milliseconds when content_update_time is missing.
		this.lastUpdateTime = json.optLong("content_update_time", System.currentTimeMillis());
		
		JSONObject picCover = json.optJSONObject("pic_cover");
		if (picCover != null) {
			this.coverImage = picCover.optString("source");
		}
	}

	void load(JSONObject json) {
		// parseDetails runs first; both methods read pic_cover, so coverImage is finally set by
		// parseBasicInformation.
		this.parseDetails(json);
		this.parseBasicInformation(json);
	}

	@Override
	public String getPageId() {
		return pageID;
	}

	@Override
	public void setPageId(String pageId) {
		setPageID(pageId);
	}

	@Override
	public String getTitle() {
		return name;
	}

	@Override
	public String getCategoryName() {
		return categoryName;
	}
}
