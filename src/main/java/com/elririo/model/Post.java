/*
 * Read-only view of a stream post, made by ModelFactory.createPost or inside PostGroupImpl, both
 * through the PostImpl constructor. Only getters and checks are declared, so a post cannot be
 * changed through this type, and Serializable lets it be stored or passed with Java serialization.
 */
package com.elririo.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A news post of a page's stream with its attachment and media.
 */
public interface Post extends Serializable {
	String getPostID();

	String getId();

	String getPostId();

	Date getCreatedTime();

	String getActorID();

	String getMessage();

	String getName();

	String getHref();

	String getLink();

	String getCaption();

	String getDescription();

	int getCommentsCount();

	int getCommentCount();

	int getLikesCount();

	int getLikeCount();

	List<Media> getMedia();

	List<Media> getMediaList();

	String getFbObjectType();

	String getType();

	String getFbObjectID();

	String getObjectId();

	String getEventId();

	String getPageId();

	String getSource();

	boolean hasContent();

	boolean isMusicPost();

	boolean isMusic();

	boolean hasMusic();

	boolean isOnPage();

	boolean hasNoImage();

	boolean isMediaHidden();

	MediaType getMediaType();
}
