/*
 * Filter value for a product listing, filled from one JSON object; the id serves as the value and
 * the name as the label.
 */
package com.elririo.model.shop;

import org.json.JSONObject;

public class ShopProductFilterValueImpl implements ShopProductFilterValue {

    private static final long serialVersionUID = 398310971389155758L;

    private String id;
    private String name;
    private String description;
    private long count;
    private String image;

    @Override
    public String getValue() {
        return id;
    }

    /**
     * Missing string keys become empty strings through optString and a missing count becomes 0, so
     * the fields are only null before the first load.
     */
    public void loadFromJson(JSONObject object){

        id = object.optString("id");
        name = object.optString("name");
        description =  object.optString("description");
        count = object.optLong("count", 0);
        image = object.optString("image");


    }

    @Override
    public String getLabel() {
        return name;
    }

    /**
     * Returns the image field, read from "image".
     */
    @Override
    public String getImageUrl() {
        return image;
    }
}
