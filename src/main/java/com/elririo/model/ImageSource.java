package com.elririo.model;

import java.io.Serializable;

/**
 * Image URLs in several sizes.
 */
public interface ImageSource extends Serializable {
    
    /*
     *   Where an original image is available, returns a URL sized for the current
     *   display level; otherwise falls back to the provided sizes.
     */
    String getSmallUrl();
    String getMediumUrl();
    String getLargeUrl();
    String getOriginalUrl();

    String getPreviewUrl();
    String getUrl();
    String getPictureUrl();
    String getThumbnailUrl();
}
