/*
 * Builds a post from one JSON object in its constructor: top-level ids, times and message,
 * optional attachment fields, the attachment's media list built through ModelFactory, and comment
 * and like counts. There are no setters; many getters are aliases of one another, such as getId
 * and getPostId, or getMedia and getMediaList. The first media item alone decides isMusicPost,
 * getMediaType and isMediaHidden.
 */
package com.elririo.model;

import com.elririo.utils.TextHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class PostImpl implements Post {
	private static final long serialVersionUID = 6727470650620671051L;
	private String postID;
	private String sourceID;
	private Date createdTime;
	private Date modifiedTime;
	private String actorID;
	private String targetID;
	private String message;
	private String name;
	private String description;
	private String caption;
	private String href;
	private String icon;
	private String fbObjectType;
	private String fbObjectID;
	/**
	 * Starts empty and gets items only from attachment.media, so it is never null.
	 */
	private List<Media> media = new ArrayList<Media>();
	/**
	 * Both counts stay -1 when the JSON has no comments or likes object; an object without a count
	 * gives 0.
	 */
	private int likesCount = -1;
	private int commentsCount = -1;
	
	PostImpl(JSONObject json) {
		this.postID = json.optString("post_id");
		this.sourceID = json.optString("source_id");
		long createdTime = json.optLong("created_time");
		// JSON times are in seconds and Date takes milliseconds, so 1300000000 becomes
		// 1300000000000; a missing time gives 0, the epoch.
		this.createdTime = new Date(createdTime * 1000);
		long modifiedTime = json.optLong("updated_time");
		this.modifiedTime = new Date(modifiedTime * 1000);
		this.actorID = json.optString("actor_id");
		this.targetID = json.optString("target_id");
		this.message = json.optString("message");
		JSONObject attachment = json.optJSONObject("attachment");

		if (attachment != null) {
			// isNull is true for both a missing key and JSON null, and either case becomes an
			// empty string; without an attachment these fields stay null.
			this.name = attachment.isNull("name") ? "" : attachment
					.optString("name");
			this.caption = attachment.isNull("caption") ? ""
					: attachment.optString("caption");
			this.description = attachment.isNull("description") ? ""
					: attachment.optString("description");
			this.icon = attachment.isNull("icon") ? "" : attachment
					.optString("icon");
			this.fbObjectType = attachment
					.optString("fb_object_type");
			this.fbObjectID = attachment.optString("fb_object_id");
			this.href = attachment.isNull("href") ? "" : attachment.optString("href");
			JSONArray mediaJA = attachment.optJSONArray("media");
			if (mediaJA != null && mediaJA.length() > 0) {
				// Each entry is passed to ModelFactory and added in order, so index 0 is the first
				// media item in the JSON.
				for (int i = 0; i < mediaJA.length(); i++) {
					JSONObject m = mediaJA.optJSONObject(i);
					Media media = ModelFactory.getInstance().createMediaFromJson(m);
					this.media.add(media);
				}
			}
		}
		
		JSONObject comments = json.optJSONObject("comments");
		if (comments != null) {
			commentsCount = comments.optInt("count");
		}
		JSONObject likes = json.optJSONObject("likes");
		if (likes != null) {
			likesCount = likes.optInt("count");
		}
	}

	@Override
	public String getPostID() {
		return postID;
	}

	@Override
	public Date getCreatedTime() {
		return createdTime;
	}

	@Override
	public String getActorID() {
		return actorID;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getHref() {
		return href;
	}

	@Override
	public String getCaption() {
		return caption;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public int getCommentsCount() {
		return commentsCount;
	}

	@Override
	public int getLikesCount() {
		return likesCount;
	}

	@Override
	public List<Media> getMedia() {
		return media;
	}

	@Override
	public String getFbObjectType() {
		return fbObjectType;
	}

	@Override
	public String getFbObjectID() {
		return fbObjectID;
	}

	@Override
	public boolean hasContent() {
		// True only for a post with no media but some text or link: no media plus a caption gives
		// true, while any media gives false.
		return media.size() == 0
				&& (TextHelper.isNotBlank(name) || TextHelper.isNotBlank(href)
						|| TextHelper.isNotBlank(caption) || TextHelper
						.isNotBlank(description));
	}

	@Override
	public boolean isMusicPost() {
		boolean isMusic = false;
		if (media.size() != 0) {
			Media m = media.get(0);
			// Music needs both a non-blank album id and the kMediaMusic type on the first media
			// item; a post with no media is not music.
			isMusic = TextHelper.isNotBlank(m.getAlbumId()) && m.getType() == MediaType.kMediaMusic;
		}
		return isMusic;
	}

	@Override
	public MediaType getMediaType() {
		// kMediaOther when there is no media.
		MediaType mediaType = MediaType.kMediaOther;
		if (media.size() > 0)
			mediaType = media.get(0).getType();
		return mediaType;
	}

	@Override
	public String getId() {
		return postID;
	}

	@Override
	public String getPostId() {
		return postID;
	}

	@Override
	public String getLink() {
		return href;
	}

	@Override
	public int getCommentCount() {
		return commentsCount;
	}

	@Override
	public int getLikeCount() {
		return likesCount;
	}

	@Override
	public List<Media> getMediaList() {
		return media;
	}

	@Override
	public String getType() {
		return fbObjectType;
	}

	@Override
	public String getObjectId() {
		return fbObjectID;
	}

	/**
	 * For a post of type "event" the attached object is the event.
	 */
	@Override
	public String getEventId() {
		return fbObjectID;
	}

	/**
	 * The page whose stream holds the post.
	 */
	@Override
	public String getPageId() {
		return sourceID;
	}

	@Override
	public String getSource() {
		return sourceID;
	}

	@Override
	public boolean isMusic() {
		return isMusicPost();
	}

	@Override
	public boolean hasMusic() {
		return isMusicPost();
	}

	/**
	 * True for a post written to a target (a page's wall) rather than to its own stream.
	 */
	@Override
	public boolean isOnPage() {
		return TextHelper.isNotBlank(targetID);
	}

	@Override
	public boolean hasNoImage() {
		return isMediaHidden();
	}

	/**
	 * True when the first media item has no image to show, or there is no media.
	 */
	@Override
	public boolean isMediaHidden() {
		return media.size() == 0 || TextHelper.isBlank(media.get(0).getImageUrl());
	}
}
