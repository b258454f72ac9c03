package com.elririo.model;

import java.io.Serializable;

/**
 * A media item with settable caption, URLs and type.
 */
public interface Media extends Serializable {
    String getTitle();

    String getCaption();
    public void setCaption(String aCaption);

    String getUrl();
    public void setUrl(String url);

    String getThumbnailUrl();
    public void setThumbnailUrl(String thumbnail);

    String getSourceId();
    String getSourceName();
    String getOwnerId();
    String getCreatedTime();

    public MediaType getType();
    void setType(MediaType aType);

    void setMediaType(MediaType aType);

    void setTitle(String title);

    String getName();

    String getDescription();

    String getImageUrl();

    String getLink();

    String getVideoUrl();

    String getSourceUrl();
}
