/*
 * Serializable contract for a person that has a name, an id and a photo URL.
 */
package com.elririo.model.store;

import java.io.Serializable;

public interface Friend extends Serializable {

    public String getName();

    public String getId();

    public String getPhotoUrl();
}
