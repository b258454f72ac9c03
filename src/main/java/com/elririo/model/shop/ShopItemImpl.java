/*
 * Parses the common catalog fields from JSON, both for this class and for subclasses. Its two
 * public entry points share one private parse and differ only in how the images are encoded.
 */
package com.elririo.model.shop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields every shop catalog entry carries: id, name, description and image URLs.
 */
public class ShopItemImpl implements ShopItem {

    private static final long serialVersionUID = 4718233569921457231L;

    int id;
    String name;
    String description;
    /**
     * Package-visible so that ShopCategoryImpl can read it; it starts empty so code using it works
     * before any parse.
     */
    List<String> images = new ArrayList<String>();

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Reads id, name, description and the "images" array of URL strings.
     */
    public void parseFromJson(JSONObject object) {
        parse(object, false);
    }

    /**
     * Same as parseFromJson, except that each image is an object whose "uri" holds the URL.
     */
    public void parseFromJsonWithUris(JSONObject object) {
        parse(object, true);
    }

    private void parse(JSONObject object, boolean imagesAsUris) {
        id = object.optInt("id");
        name = object.optString("name");
        description = object.optString("description");
        // Rebuilt on each parse, so images never carry over from an earlier one; a missing images
        // array leaves the list empty.
        images = new ArrayList<String>();
        JSONArray imageArray = object.optJSONArray("images");
        for (int i = 0; imageArray != null && i < imageArray.length(); i++) {
            if (!imagesAsUris) {
                images.add(imageArray.optString(i));
            } else if (imageArray.optJSONObject(i) != null) {
                // Entries that are not objects are dropped in this mode, so [{"uri":"a.png"},
                // "b.png"] gives only a.png.
                images.add(imageArray.optJSONObject(i).optString("uri"));
            }
        }
    }
}
