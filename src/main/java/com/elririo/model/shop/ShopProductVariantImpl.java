/*
 * Product variant read from a JSON object. loadFromJson takes the id from "id", while
 * loadFromJsonWithSku runs the same load and then swaps in the "sku" key and rebuilds the option
 * values, so getSku and getVariantId return whichever key the last load used. Equality by that id
 * lets ShoppingCartImpl merge cart lines for the same variant.
 */
package com.elririo.model.shop;

import android.util.SparseArray;

import com.elririo.utils.TextHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopProductVariantImpl implements ShopProductVariant {

    private static final long serialVersionUID = 1L;

    private String sku;
    private double price;
    private int quantity;
    private boolean isSelected = false;
    private List<String> images;
    private List<ShopProductOptionValue> optionValues;

    public ShopProductVariantImpl() {
    }

    @Override
    public String getSku() {
        return sku;
    }

    void loadFromJson(JSONObject object) {

        // optDouble gives NaN when "price" is absent; each image entry contributes its "uri"
        // string.
        sku = object.optString("id");
        price = object.optDouble("price");
        images = new ArrayList<String>();
        JSONArray imagesArray = object.optJSONArray("images");
        if (imagesArray != null) {
            for (int i = 0; i < imagesArray.length(); i++) {
                JSONObject imageObject = imagesArray.optJSONObject(i);
                images.add(imageObject.optString("uri"));
            }
        }

        optionValues = new ArrayList<ShopProductOptionValue>();
        JSONArray optionValuesArray = object.optJSONArray("option_values");
        if (optionValuesArray != null) {
            for (int i = 0; i < optionValuesArray.length(); i++) {

                JSONObject valueObject = optionValuesArray.optJSONObject(i);
                ShopProductOptionValueImpl value = new ShopProductOptionValueImpl();
                value.loadFromJson(valueObject);
                optionValues.add(value);
            }
        }
        // "selected" is read as text, so both the boolean true and the string "TRUE" select the
        // variant; without the key the flag is reset to false, so a reload does not keep an old
        // selection.
        if(object.has("selected")){
            isSelected = object.optString("selected").equalsIgnoreCase("true") ;
        }else{
            isSelected =false;
        }

        quantity = object.optInt("qty", 0);

    }

    @Override
    public String getVariantId() {
        return sku;
    }

    /**
     * Price and images come from the inner loadFromJson; the option values are loaded again, and
     * selected and qty are reread with the same result.
     */
    void loadFromJsonWithSku(JSONObject object) {

        this.loadFromJson(object);

        sku = object.optString("sku");
        optionValues = new ArrayList<ShopProductOptionValue>();
        JSONArray optionValuesArray = object.optJSONArray("option_values");
        if (optionValuesArray != null) {
            for (int i = 0; i < optionValuesArray.length(); i++) {

                JSONObject valueObject = optionValuesArray.optJSONObject(i);
                ShopProductOptionValueImpl value = new ShopProductOptionValueImpl();
                value.loadFromJsonWithType(valueObject);
                optionValues.add(value);
            }
        }

        if(object.has("selected")){
            isSelected = object.optString("selected").equalsIgnoreCase("true") ;
        }else{
            isSelected =false;
        }

        quantity = object.optInt("qty", 0);

    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public List<String> getImages() {
        return images;
    }


    /**
     * Builds a fresh map keyed by the hashCode of each value's type id, so a later value with the
     * same type id replaces an earlier one and ids differing only in case get separate keys; a
     * null or empty list gives an empty map.
     */
    @Override
    public SparseArray<ShopProductOptionValue> getOptionValueMap() {

        SparseArray<ShopProductOptionValue> valueMap = new SparseArray<ShopProductOptionValue>();
        if(optionValues != null && optionValues.size() > 0){
            for (ShopProductOptionValue value :
                    optionValues) {
                valueMap.put(value.getTypeId().hashCode(), value);
            }
        }
        return valueMap;
    }

    /**
     * Compares variant ids through TextHelper.equalsNullSafe; an object that is not a
     * ShopProductVariantImpl is unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof ShopProductVariantImpl){
            return TextHelper.equalsNullSafe(getVariantId(), ((ShopProductVariantImpl) obj).getVariantId());

        }
        return false;
    }

    @Override
    public List<ShopProductOptionValue> getOptionValues() {
        return optionValues;
    }

    @Override
    public int getQuantity() {
        return quantity;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The variant's stock, read from "qty".
     */
    @Override
    public int getMaxQuantity() {
        return quantity;
    }
}
