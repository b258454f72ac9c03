/*
 * Parses a video from JSON and serves it through the Video getters, several of which are aliases.
 * getShortDescription and getCaption both return the caption, getSource and getVideoUrl both
 * return the src value, and getImageUrl and getThumbnailUrl both return the thumbnail link.
 */
package com.elririo.model;

import org.json.JSONObject;

/**
 * A page video read from keys vid, title, description, caption, src and thumbnail_link.
 */
class VideoImpl implements Video {

	private static final long serialVersionUID = -3189245230971634507L;

	/**
	 * The Content-Video id of StoreItem.typeIds, which the media player reads as the media type.
	 */
	private static final long VIDEO_MEDIA_TYPE = 9L;

	private String videoId;
	private String title;
	private String description;
	private String caption;
	private String source;
	private String thumbnailUrl;

	VideoImpl() {
	}

	/**
	 * optString turns missing keys into empty strings, so no getter returns null after a parse;
	 * before the first parse every field is null.
	 */
	void parseJson(JSONObject json) {
		this.videoId = json.optString("vid");
		this.title = json.optString("title");
		this.description = json.optString("description");
		this.caption = json.optString("caption");
		this.source = json.optString("src");
		this.thumbnailUrl = json.optString("thumbnail_link");
	}

	@Override
	public String getVideoId() {
		return this.videoId;
	}

	@Override
	public String getTitle() {
		return this.title;
	}

	@Override
	public String getDescription() {
		return this.description;
	}

	@Override
	public String getShortDescription() {
		return this.caption;
	}

	@Override
	public String getCaption() {
		return this.caption;
	}

	@Override
	public String getSource() {
		return this.source;
	}

	@Override
	public String getVideoUrl() {
		return this.source;
	}

	@Override
	public String getImageUrl() {
		return this.thumbnailUrl;
	}

	@Override
	public String getThumbnailUrl() {
		return this.thumbnailUrl;
	}

	@Override
	public long getMediaType() {
		return VIDEO_MEDIA_TYPE;
	}
}
