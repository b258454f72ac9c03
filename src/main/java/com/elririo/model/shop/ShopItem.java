/*
 * Shared view of catalog entries, giving each one an integer id and a name.
 */
package com.elririo.model.shop;

import java.io.Serializable;

/**
 * Common type of the entries of a shop catalog: a category or a product.
 */
public interface ShopItem extends Serializable {

    int getId();

    String getName();
}
