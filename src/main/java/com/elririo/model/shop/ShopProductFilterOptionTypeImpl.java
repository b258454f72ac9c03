/*
 * Parses one filter dimension from JSON, building each choice with ShopProductFilterValueImpl and
 * keeping the choices in array order.
 */
package com.elririo.model.shop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One filter dimension read from its name and values[] keys (each a filter value).
 */
public class ShopProductFilterOptionTypeImpl implements ShopProductFilterOptionType {

    private static final long serialVersionUID = -7409815543261838514L;

    private String name;
    /**
     * Starts empty so that getValues never returns null, before or after a parse.
     */
    private List<ShopProductFilterValue> values = new ArrayList<ShopProductFilterValue>();

    public void loadFromJson(JSONObject object) {
        name = object.optString("name");
        // A new list on each call, so loading twice replaces the choices rather than adding to
        // them.
        values = new ArrayList<ShopProductFilterValue>();
        JSONArray array = object.optJSONArray("values");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject valueObject = array.optJSONObject(i);
                // Entries that are not objects are skipped: values [{...}, 5] gives one choice.
                if (valueObject != null) {
                    ShopProductFilterValueImpl value = new ShopProductFilterValueImpl();
                    value.loadFromJson(valueObject);
                    values.add(value);
                }
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<ShopProductFilterValue> getValues() {
        return values;
    }
}
