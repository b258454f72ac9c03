/*
 * Product model built from a JSON object on top of the fields ShopItemImpl parses. parseFromJson
 * and parseFromJsonWithUris fill the same fields from two payload shapes; they differ in the
 * loaders they call on option types, variants and properties and in the key holding related SKUs.
 * Every list is rebuilt on each parse, so parsing twice replaces rather than appends, and until
 * one parse runs the lists are null. Option types, variants and properties are built through
 * package-private loaders of their classes in this package.
 */
package com.elririo.model.shop;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopProductImpl extends ShopItemImpl implements ShopProduct {

    private static final long serialVersionUID = -4234650935494954292L;

    private String sku;
    private double price;
    private String barcode;
    private String brandName;
    private boolean inStock;
    private int popularity;
    private int quantity;

    private List<Integer> categoryIDs;
    private List<ShopProductOptionType> optionTypes;
    private List<ShopProductVariant> productVariants;
    private List<ShopProductProperty>  productProperties;
    private List<String> relatedProductSkus;

    @Override
    public int getId() {
        return this.id;
    }

    /**
     * Parses the base fields first, then the brand, the scalar fields and the nested lists; the
     * brand may be overwritten later by a "Brand" property.
     */
    @Override
    public void parseFromJson(JSONObject object){
        super.parseFromJson(object);

        JSONObject brandObject = object.optJSONObject("brand");
        // A brand name equal to the text "null" becomes an empty string; when there is no brand
        // object the previous brandName stays.
        if (brandObject != null) {
            this.brandName = "null".equals(brandObject.optString("name")) ? "" : brandObject.optString("name");
        }

        // optDouble returns NaN when "price" is missing or not numeric; inStock defaults to true
        // and quantity to 0 when their keys are absent.
        price = object.optDouble("price");
        sku = object.optString("sku");
        popularity = object.optInt("pupularity");
        quantity = object.optInt("qty", 0);
        barcode = object.optString("barcode");
        inStock = object.optBoolean("in_stock", true);

        categoryIDs = new ArrayList<Integer>();
        JSONArray categoryArray = object.optJSONArray("category_ids");
        // Entries that are not numbers are added as 0 by optInt.
        if (categoryArray != null) {
            for (int i =0 ; i < categoryArray.length(); i++){
                categoryIDs.add(categoryArray.optInt(i));
            }
        }

        this.optionTypes = new ArrayList<ShopProductOptionType>();
        JSONArray optionTypesArray = object.optJSONArray("option_types");
        // Each entry goes through ShopProductOptionTypeImpl.loadFromJson, which also writes
        // option_type_id into the entry's option value objects.
        if (optionTypesArray != null) {
            for (int i = 0; i < optionTypesArray.length(); i++) {

                JSONObject jsonObject = optionTypesArray.optJSONObject(i);
                ShopProductOptionTypeImpl shopProductOptionType = new ShopProductOptionTypeImpl();
                shopProductOptionType.loadFromJson(jsonObject);
                optionTypes.add(shopProductOptionType);
            }
        }


        this.productVariants = new ArrayList<ShopProductVariant>();
        JSONArray variantsArray = object.optJSONArray("variants");
        if (variantsArray != null) {
            for (int i = 0; i < variantsArray.length(); i++) {
                JSONObject jsonObject = variantsArray.optJSONObject(i);
                ShopProductVariantImpl shopProductVariant = new ShopProductVariantImpl();
                shopProductVariant.loadFromJson(jsonObject);
                productVariants.add(shopProductVariant);
            }
        }

        this.productProperties = new ArrayList<ShopProductProperty>();
        JSONArray propertyArray = object.optJSONArray("properties");
        // A property named "Brand" is not kept in the list; its value becomes brandName, replacing
        // any name read from the brand object. Example: a brand object with name "ABC" plus a
        // Brand property with value "XYZ" leaves brandName "XYZ".
        if (propertyArray != null) {
            for (int i = 0; i < propertyArray.length(); i++) {

                JSONObject jsonObject = propertyArray.optJSONObject(i);
                ShopProductPropertyImpl shopProductProperty = new ShopProductPropertyImpl();
                shopProductProperty.loadFromJson(jsonObject);
                if(!"Brand".equals(shopProductProperty.getName())) {
                    productProperties.add(shopProductProperty);
                }else{
                    brandName = shopProductProperty.getValue();
                }
            }
        }

        relatedProductSkus  = new ArrayList<String>();
        // Related entries are read as plain strings from "related_products"; the URI-based parse
        // reads "related_products_skus" instead.
        JSONArray relatedProductsArray = object.optJSONArray("related_products");
        if (relatedProductsArray != null) {
            for (int i = 0; i < relatedProductsArray.length(); i++) {
                relatedProductSkus.add(relatedProductsArray.optString(i));
            }
        }


    }


    /**
     * Returns the name field inherited from ShopItemImpl.
     */
    @Override
    public String getName2() {
        return name;
    }

    /**
     * Same steps as parseFromJson, but option types keep their values through
     * loadFromJsonWithValues, variant ids come from "sku", and property names come from
     * "property_name" rather than the display name, so the "Brand" test below matches the raw
     * name.
     */
    @Override
    public void parseFromJsonWithUris(JSONObject object) {

        super.parseFromJsonWithUris(object);

        JSONObject brandObject = object.optJSONObject("brand");
        if (brandObject != null) {
            this.brandName = "null".equals(brandObject.optString("name")) ? "" : brandObject.optString("name");
        }

        price = object.optDouble("price");
        sku = object.optString("sku");
        popularity = object.optInt("pupularity");
        quantity = object.optInt("qty", 0);
        barcode = object.optString("barcode");
        inStock = object.optBoolean("in_stock", true);

        categoryIDs = new ArrayList<Integer>();
        JSONArray categoryArray = object.optJSONArray("category_ids");
        if (categoryArray != null) {
            for (int i =0 ; i < categoryArray.length(); i++){
                categoryIDs.add(categoryArray.optInt(i));
            }
        }

        this.optionTypes = new ArrayList<ShopProductOptionType>();
        JSONArray optionTypesArray = object.optJSONArray("option_types");

        if (optionTypesArray != null) {
            for (int i = 0; i < optionTypesArray.length(); i++) {

                JSONObject jsonObject = optionTypesArray.optJSONObject(i);
                ShopProductOptionTypeImpl shopProductOptionType = new ShopProductOptionTypeImpl();
                shopProductOptionType.loadFromJsonWithValues(jsonObject);
                optionTypes.add(shopProductOptionType);
            }
        }


        this.productVariants = new ArrayList<ShopProductVariant>();
        JSONArray variantsArray = object.optJSONArray("variants");
        if (variantsArray != null) {
            for (int i = 0; i < variantsArray.length(); i++) {
                JSONObject jsonObject = variantsArray.optJSONObject(i);
                ShopProductVariantImpl shopProductVariant = new ShopProductVariantImpl();
                shopProductVariant.loadFromJsonWithSku(jsonObject);
                productVariants.add(shopProductVariant);
            }
        }

        this.productProperties = new ArrayList<ShopProductProperty>();
        JSONArray propertyArray = object.optJSONArray("properties");
        if (propertyArray != null) {
            for (int i = 0; i < propertyArray.length(); i++) {

                JSONObject jsonObject = propertyArray.optJSONObject(i);
                ShopProductPropertyImpl shopProductProperty = new ShopProductPropertyImpl();
                shopProductProperty.loadFromJsonWithName(jsonObject);
                if(!"Brand".equals(shopProductProperty.getName())) {
                    productProperties.add(shopProductProperty);
                }else{
                    brandName = shopProductProperty.getValue();
                }
            }
        }

        relatedProductSkus  = new ArrayList<String>();
        JSONArray relatedProductsArray = object.optJSONArray("related_products_skus");
        if (relatedProductsArray != null) {
            for (int i = 0; i < relatedProductsArray.length(); i++) {
                relatedProductSkus.add(relatedProductsArray.optString(i));
            }
        }

    }

    @Override
    public String getUrl() {
        return brandName;
    }

    @Override
    public String getSeoUrl() {
        return sku;
    }

    @Override
    public double getPrice() {
        return this.price;
    }

    /**
     * Two products are equal when both are ShopProductImpl with the same id;
     * ShoppingCartImpl.addItem relies on this to merge cart lines.
     */
    @Override
    public boolean equals(Object object) {
        return object instanceof  ShopProductImpl && this.getId() == ((ShopProductImpl) object).getId();
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public List<String> getImageUrls() {
        return images;
    }

    @Override
    public List<ShopProductOptionType> getOptionTypes() {
        return optionTypes;
    }

    @Override
    public List<ShopProductVariant> getVariants() {
        return productVariants;
    }

    @Override
    public List<ShopProductProperty> getProperties() {
        return productProperties;
    }

    @Override
    public List<String> getCategoryIds() {
        return relatedProductSkus;
    }

    /**
     * Returns the first variant flagged selected in list order, or null when none is or the list
     * is empty; a parse must have run first because the list is created there.
     */
    @Override
    public ShopProductVariant getDefaultVariant() {
        Iterator<ShopProductVariant> iterator = productVariants.iterator();
        while (iterator.hasNext()) {
            ShopProductVariant variant = iterator.next();
            if(variant.isSelected()){
                return variant;
            }
        }
        return null;
    }

    @Override
    public boolean isInStock() {
        return inStock;
    }
}
