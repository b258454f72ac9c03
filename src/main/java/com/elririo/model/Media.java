/*
 * Declares a serializable media item with setters for caption, source, thumbnail, link and type,
 * and accessors for its album, author, name, description, and image, video and source URLs. Both
 * setType and setMediaType take a MediaType.
 */
package com.elririo.model;

import java.io.Serializable;

public interface Media extends Serializable {
    String getCaption();
    public void setSourceUrl(String sourceUrl);

    String getAlbumId();
    public void setThumbnailUrl(String url);

    String getThumbnailUrl();
    public void setCaption(String caption);

    String getSourceId();
    String getAuthor();

    public MediaType getType();
    void setType(MediaType aType);

    void setMediaType(MediaType aType);

    void setLink(String link);

    String getName();

    String getDescription();

    String getImageUrl();

    String getLink();

    String getVideoUrl();

    String getSourceUrl();
}
