/*
 * Holds one media attachment parsed from JSON. populateFromJson runs once: it maps the type string
 * to a MediaType, then fills only the fields that type uses, while the setters let callers
 * overwrite type, thumbnail, caption, source and link afterwards. Several getters share a field:
 * getImageUrl and getThumbnailUrl both return thumbSrc, getName returns albumID, getDescription
 * returns author, and setMediaType delegates to setType. Keys read with optString but absent
 * become empty strings; fields a type never touches stay null.
 */
package com.elririo.model;

import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import org.json.JSONArray;
import org.json.JSONObject;

class MediaImpl implements Media {
	private static final long serialVersionUID = -2403097335806836425L;
	private String albumID;
	private String author;
	private String caption;
	private String href;
	private MediaType mediaType;
	private String photoFBid;
	private String source;
	private String thumbSrc;
	private String videoSourceURL;

	/**
	 * Tests the tag against a fixed sequence of names and returns the first match. A value
	 * TextHelper.isBlank accepts, or "photo", gives kMediaPhoto; "offer" is folded into kMediaLink
	 * alongside "link"; anything unrecognised, e.g. "album", falls through to kMediaOther.
	 */
	private static MediaType parseMediaType(String type) {
		return TextHelper.isBlank(type) ? MediaType.kMediaPhoto : TextHelper
				.equalsIgnoreCaseNullSafe(type, "link") ? MediaType.kMediaLink
				: TextHelper.equalsIgnoreCaseNullSafe(type, "swf") ? MediaType.kMediaSWF
						: TextHelper.equalsIgnoreCaseNullSafe(type, "video") ? MediaType.kMediaVideo
								: TextHelper.equalsIgnoreCaseNullSafe(type,
										"photo") ? MediaType.kMediaPhoto
										: TextHelper.equalsIgnoreCaseNullSafe(
												type, "music") ? MediaType.kMediaMusic
												: TextHelper
														.equalsIgnoreCaseNullSafe(
																type, "offer") ? MediaType.kMediaLink
														: MediaType.kMediaOther;
	}

	@Override
	public String getAlbumId() {
		return albumID;
	}

	@Override
	public void setType(MediaType mediaType) {
		this.mediaType = mediaType;

	}

	@Override
	public void setThumbnailUrl(String url) {
		this.thumbSrc = url;

	}

	void populateFromJson(JSONObject jsonObject) {
		this.href = jsonObject.optString("href");
		this.mediaType = MediaImpl.parseMediaType(jsonObject
				.optString("type"));

		// A video whose nested source_type is exactly "html" is reclassified as a link, so it is
		// not treated as a playable video.
		if (this.mediaType == MediaType.kMediaVideo) {
			JSONObject videoObj = jsonObject.optJSONObject("video");
			if (videoObj != null) {
				String videoSrcType = videoObj.optString("source_type");
				if (TextHelper.equalsNullSafe(videoSrcType, "html")) {
					this.mediaType = MediaType.kMediaLink;
				}
			}
		}
		this.caption = jsonObject.optString("caption");
		// The video URL is read whenever a video object exists, whatever the final type, including
		// a video just reclassified as a link.
		JSONObject videoObj = jsonObject.optJSONObject("video");
		if (videoObj != null) {
			this.videoSourceURL = videoObj.optString("source_url");
		}

		// Photo, video, link and SWF share the thumbnail fallback at the end of this block; only
		// photos read extra detail first.
		if (this.mediaType == MediaType.kMediaPhoto
				|| this.mediaType == MediaType.kMediaVideo
				|| this.mediaType == MediaType.kMediaLink
				|| this.mediaType == MediaType.kMediaSWF) {
			if (this.mediaType == MediaType.kMediaPhoto) {
				// Photo details in a nested object
				JSONObject photoObj = jsonObject.optJSONObject("photo");
				if (photoObj != null) {
					this.photoFBid = photoObj.optString("fbid");
					this.albumID = photoObj.optString("aid");
					// Images related metadata: pick the image closest to 150dp wide,
					// preferring ones at least that wide
					JSONArray imageArray = photoObj.optJSONArray("images");
					if (imageArray != null) {
						// The target is 150 density-independent pixels in physical pixels, e.g.
						// 300 at density 2.0. Images at least that wide compete on smallest
						// overshoot, narrower ones on smallest shortfall, and any wide-enough
						// image beats every narrower one. Widths 200, 320, 480 give diffs -100,
						// 20, 180, so 320 wins; if the widths are 100 and 250, all fall short and
						// 250 wins. The strict < keeps the earliest image on a tie, and an empty
						// array leaves source unchanged.
						float scale = AppStateManager.getInstance()
								.getApplicationContext().getResources()
								.getDisplayMetrics().density;
						int diff = (int) (scale * 150);
						int bestDiff = Integer.MAX_VALUE;
						int bestIndex = -1;
						int worseDiff = Integer.MAX_VALUE;
						int worseIndex = -1;
						for (int i = 0; i < imageArray.length(); i++) {
							JSONObject imageJsonObj = imageArray
									.optJSONObject(i);
							int width = imageJsonObj.optInt("width");
							int tempDiff = width - diff;
							if (tempDiff >= 0) {
								if (tempDiff < bestDiff) {
									bestDiff = tempDiff;
									bestIndex = i;
								}
							} else {
								tempDiff = -tempDiff;
								if (tempDiff < worseDiff) {
									worseDiff = tempDiff;
									worseIndex = i;
								}

							}
						}
						if (bestIndex >= 0) {
							this.source = imageArray.optJSONObject(bestIndex)
									.optString("src");
						} else if (worseIndex >= 0) {
							this.source = imageArray.optJSONObject(worseIndex)
									.optString("src");
						}
					}
				} else {
					// Photo details at the top level
					this.albumID = jsonObject.optString("aid");
					this.source = jsonObject.optString("src_big");
					this.thumbSrc = jsonObject.optString("src_small");
					this.photoFBid = jsonObject.optString("object_id");
				}
			}
			// thumbSrc is filled above only from src_small or by an earlier setThumbnailUrl, so
			// nested-photo, video, link and SWF items take their thumbnail from the top-level src
			// key.
			if (TextHelper.isBlank(this.thumbSrc)) {
				this.thumbSrc = jsonObject.optString("src");
			}
		} else if (this.mediaType == MediaType.kMediaMusic) {
			JSONObject musicObj = jsonObject.optJSONObject("music");
			if (musicObj != null) {
				this.albumID = musicObj.optString("album");
				this.author = musicObj.optString("artist");
				// The track title replaces the caption read earlier, and the music source_url is
				// stored as source, not as videoSourceURL.
				this.caption = musicObj.optString("title");
				this.source = musicObj.optString("source_url");
			}
		}
	}

	@Override
	public String getThumbnailUrl() {
		return thumbSrc;
	}

	@Override
	public void setCaption(String caption) {
		this.caption = caption;
	}

	@Override
	public String getCaption() {
		return caption;
	}

	@Override
	public void setSourceUrl(String sourceUrl) {
		this.source = sourceUrl;
	}

	@Override
	public MediaType getType() {
		return mediaType;
	}

	@Override
	public String getAuthor() {
		return author;
	}

	@Override
	public String getSourceId() {
		return photoFBid;
	}

	@Override
	public void setMediaType(MediaType mediaType) {
		setType(mediaType);
	}

	/**
	 * Writes the field getLink returns.
	 */
	@Override
	public void setLink(String link) {
		this.href = link;
	}

	/**
	 * The album of a music item.
	 */
	@Override
	public String getName() {
		return albumID;
	}

	/**
	 * The artist of a music item.
	 */
	@Override
	public String getDescription() {
		return author;
	}

	@Override
	public String getImageUrl() {
		return thumbSrc;
	}

	@Override
	public String getLink() {
		return href;
	}

	@Override
	public String getVideoUrl() {
		return videoSourceURL;
	}

	@Override
	public String getSourceUrl() {
		return source;
	}
}
