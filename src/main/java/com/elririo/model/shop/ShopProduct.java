/*
 * Read-only view of a shop product: its names, URLs, price, description, image URLs, category ids,
 * option types, variants with a default one, properties and a stock flag. getId and getName
 * restate the ShopItem members.
 */
package com.elririo.model.shop;

import java.util.List;

/**
 * A shop product with its options, variants and properties.
 */
public interface ShopProduct extends ShopItem {

    int getId();

    String getName();

    String getName2();

    String getUrl();

    String getSeoUrl();

    double getPrice();

    String getDescription();

    List<String> getImageUrls();

    List<ShopProductOptionType> getOptionTypes();

    List<ShopProductVariant> getVariants();

    List<ShopProductProperty> getProperties();

    List<String> getCategoryIds();

    ShopProductVariant getDefaultVariant();

    boolean isInStock();
}
