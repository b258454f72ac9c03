/*
 * Option value read from a JSON object, with an availability flag that starts true and changes
 * only through setAvailable.
 */
package com.elririo.model.shop;

import com.elririo.utils.TextHelper;

import org.json.JSONObject;

public class ShopProductOptionValueImpl implements ShopProductOptionValue {

    private static final long serialVersionUID = 5730972064945838127L;
    private int valueID;
    private String valueName;
    private String typeID;
    private String typeName;
    private boolean isAvaiable = true;
    private String image;

    ShopProductOptionValueImpl() {
    }

    @Override
    public String getValueName() {
        return valueName;
    }

    /**
     * "option_type_id" is the key ShopProductOptionTypeImpl.loadFromJson writes into each value
     * before loading it; a missing "id" leaves valueID at 0.
     */
    void loadFromJson(JSONObject valueObject) {

        valueID = valueObject.optInt("id");
        valueName =  valueObject.optString("display_name");
        typeID = valueObject.optString("option_type_id");
        typeName = valueObject.optString("option_type_display_name");
        image = valueObject.optString("image");

    }

    @Override
    public void setAvailable(boolean isAvailable) {

        this.isAvaiable = isAvailable;
    }

    @Override
    public String getTypeId() {
        return typeID;
    }

    /**
     * Does exactly what loadFromJson does.
     */
    void loadFromJsonWithType(JSONObject valueObject) {
        loadFromJson(valueObject);
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public boolean isAvailable() {
        return isAvaiable;
    }

    /**
     * Differing type ids, compared ignoring case, make two values unequal only when both ids are
     * non-blank; otherwise valueID decides. Example: ids 5 and 5 with types "" and "size" are
     * equal, while types "color" and "size" with ids 5 and 5 are not.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ShopProductOptionValueImpl other = (ShopProductOptionValueImpl) obj;

        if(TextHelper.isNotBlank(this.typeID) && TextHelper.isNotBlank(other.typeID)
                && !typeID.equalsIgnoreCase(other.typeID)){
            return false;
        }else if (valueID != other.valueID)
            return false;


        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only valueID is hashed: equals ignores the type id's case and a blank type id, so
        // hashing it would split equal values.
        result = prime * result + valueID;
        return result;
    }



}
