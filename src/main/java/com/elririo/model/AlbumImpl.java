/*
 * Album record filled from a JSON object by the package-private fromJson and read through the
 * Album accessors.
 */
package com.elririo.model;

import org.json.JSONObject;

class AlbumImpl implements Album {
    private String albumID;
    private String coverPID;
    private String description;
    private String link;
    private String name;
    private String owner;
    private int size;
    private String objectID;
    
    private static final long serialVersionUID = -8769974885756089178L;
    
    @Override
    public String getAlbumId() {
        return albumID;
    }
    
    /**
     * optString gives an empty string and optInt gives 0 for absent keys, so a partial object
     * fills every field without throwing. The JSON key "aid" supplies the album id and "object_id"
     * supplies the object id.
     */
    void fromJson(JSONObject object) {
        albumID = object.optString("aid");
        coverPID = object.optString("cover_pid");
        description = object.optString("description");
        link = object.optString("link");
        name = object.optString("name");
        owner = object.optString("owner");
        size = object.optInt("size");
        objectID = object.optString("object_id");
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public String getObjectId() {
        return objectID;
    }
}
