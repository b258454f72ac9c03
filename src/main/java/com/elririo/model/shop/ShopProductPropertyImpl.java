/*
 * Product property read from JSON with an id, a name and a value.
 */
package com.elririo.model.shop;

import org.json.JSONObject;

public class ShopProductPropertyImpl implements ShopProductProperty {

    private static final long serialVersionUID = 1L;
    private int propertyID;
    private String name;
    private String value;

    public ShopProductPropertyImpl(){

    }


    @Override
    public String getValue() {
        return value;
    }
    public String getName() {
        return name;
    }

    void loadFromJson(JSONObject object) {

        this.propertyID = object.optInt("property_id");
        this.name = object.optString("property_display_name");
        this.value =object.optString("property_value");

    }

    /**
     * Loads everything, then replaces the display name with "property_name", so the "Brand" check
     * in ShopProductImpl sees the raw name.
     */
    void loadFromJsonWithName(JSONObject object) {

        loadFromJson(object);
        this.name = object.optString("property_name");
    }
}
