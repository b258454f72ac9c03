/*
 * Declares read-only accessors for a serializable album: name, description, two identifiers and an
 * item count.
 */
package com.elririo.model;

import java.io.Serializable;

public interface Album extends Serializable {
    String getName();
    String getDescription();
    String getAlbumId();
    String getObjectId();
    
    int getSize();
}
