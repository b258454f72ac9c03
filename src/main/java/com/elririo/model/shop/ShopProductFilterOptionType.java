/*
 * Read-only filter dimension: a name and the ShopProductFilterValue choices listed under it.
 */
package com.elririo.model.shop;

import java.io.Serializable;
import java.util.List;

/**
 * One filter dimension of a product list with its choices.
 */
public interface ShopProductFilterOptionType extends Serializable {

    /** The dimension's name, shown over its values. */
    String getName();

    List<ShopProductFilterValue> getValues();
}
