/*
 * Adds the is_leaf flag to the superclass parse in both image formats and exposes the inherited
 * name and first image under the category getters.
 */
package com.elririo.model.shop;

import org.json.JSONObject;

/**
 * Shop catalog category read on top of the fields the superclass parses, plus "is_leaf": a leaf
 * category holds products only.
 */
public class ShopCategoryImpl extends ShopItemImpl implements ShopCategory {

    private static final long serialVersionUID = -1432765580914336278L;

    private boolean isLeaf;

    @Override
    public void parseFromJson(JSONObject object) {
        super.parseFromJson(object);
        // Read after the superclass parse; a missing or non-boolean is_leaf gives false.
        isLeaf = object.optBoolean("is_leaf");
    }

    @Override
    public void parseFromJsonWithUris(JSONObject object) {
        super.parseFromJsonWithUris(object);
        isLeaf = object.optBoolean("is_leaf");
    }

    @Override
    public String getCategoryName() {
        return name;
    }

    /**
     * The first image, or null without images.
     */
    @Override
    public String getImageUrl() {
        // Reads the list the superclass rebuilds on each parse: ["a.png", "b.png"] gives "a.png".
        return images.size() > 0 ? images.get(0) : null;
    }

    @Override
    public boolean isLeafCategory() {
        return isLeaf;
    }
}
