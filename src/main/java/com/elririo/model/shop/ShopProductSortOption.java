/*
 * Sort choice for product listings read from a JSON object: an id, a name and a default flag.
 */
package com.elririo.model.shop;

import java.io.Serializable;

import org.json.JSONObject;

public class ShopProductSortOption implements Serializable {

    private static final long serialVersionUID = -969990098418645068L;
    private String id;
    private String name;
    private boolean isDefault = false;

    public ShopProductSortOption() {

    }

    public String getId() {
        return id;
    }

    /**
     * is_default stays false when absent; a missing id or name becomes an empty string.
     */
    public void loadFromJson(JSONObject jsonObject){
        this.id = jsonObject.optString("id");
        this.name = jsonObject.optString("name");
        this.isDefault = jsonObject.optBoolean("is_default", false);

    }

    public String getName() {
        return name;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
