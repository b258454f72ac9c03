/*
 * Read-only view of a page video: its id, its texts, its source and image URLs, and a numeric
 * media type.
 */
package com.elririo.model;

import java.io.Serializable;

/**
 * A video of a page.
 */
public interface Video extends Serializable {
	String getVideoId();

	String getTitle();

	String getDescription();

	String getShortDescription();

	String getCaption();

	String getSource();

	String getVideoUrl();

	String getImageUrl();

	String getThumbnailUrl();

	long getMediaType();
}
