/*
 * Option type read from JSON, owning the list of its option values. Loading stamps the type id
 * into each raw value object so that every value built from it knows its type, and equality and
 * hashing go by that id.
 */
package com.elririo.model.shop;

import com.elririo.utils.TextHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopProductOptionTypeImpl implements ShopProductOptionType {

    private static final long serialVersionUID = 3824671599445815353L;
    private String typeID;
    private String typeName;
    private List<ShopProductOptionValue>  optionTypeValues;

    ShopProductOptionTypeImpl() {

    }

    @Override
    public String getTypeId() {
        return typeID;
    }

    /**
     * The name comes from "display_name", falling back to "name" when that is blank.
     */
    void loadFromJson(JSONObject object) {

        typeID = object.optString("id");
        typeName = object.optString("display_name");
        if(TextHelper.isBlank(typeName)){
            typeName = object.optString("name");
        }
        optionTypeValues  = new ArrayList<ShopProductOptionValue>();
        JSONArray valuesArray = object.optJSONArray("option_values");
        if(valuesArray != null){
            for (int j = 0 ;  j < valuesArray.length(); j++){
                JSONObject valueObject = valuesArray.optJSONObject(j);
                // The input JSON is changed in place; a failure to write the id is only printed
                // and the value is still loaded.
                try {
                    valueObject.put("option_type_id", typeID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ShopProductOptionValueImpl value = new ShopProductOptionValueImpl();
                value.loadFromJson(valueObject);
                optionTypeValues.add(value);

            }
        }



    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    /**
     * Calls loadFromJson first, which has already stamped option_type_id into these same value
     * objects, then replaces the list with values built by loadFromJsonWithType, so each rebuilt
     * value still carries its type id.
     */
    void loadFromJsonWithValues(JSONObject object) {
        loadFromJson(object);

        optionTypeValues  = new ArrayList<ShopProductOptionValue>();
        JSONArray valuesArray = object.optJSONArray("option_values");
        if(valuesArray != null){
            for (int j = 0 ;  j < valuesArray.length(); j++){
                JSONObject valueObject = valuesArray.optJSONObject(j);
                ShopProductOptionValueImpl value = new ShopProductOptionValueImpl();
                value.loadFromJsonWithType(valueObject);
                optionTypeValues.add(value);

            }
        }


    }

    @Override
    public List<ShopProductOptionValue> getValues() {
        return optionTypeValues;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ShopProductOptionTypeImpl other = (ShopProductOptionTypeImpl) obj;

        // Type ids are compared ignoring case; when this id is null, any other instance of the
        // class counts as equal.
        if(typeID != null && !typeID.equalsIgnoreCase(other.typeID))
            return false;

        return true;
    }

    /**
     * typeID must be set before hashing, as loadFromJson does through optString.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + typeID.hashCode();

        return result;
    }

}
