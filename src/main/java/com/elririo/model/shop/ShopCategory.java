/*
 * Catalog category entry that adds a name, an image URL and a leaf flag to ShopItem.
 */
package com.elririo.model.shop;

/**
 * A shop catalog category; a leaf category holds products only.
 */
public interface ShopCategory extends ShopItem {

    int getId();

    String getCategoryName();

    String getImageUrl();

    boolean isLeafCategory();
}
