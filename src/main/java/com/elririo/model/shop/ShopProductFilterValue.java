package com.elririo.model.shop;

import java.io.Serializable;

/**
 * One choice of a product filter.
 */
public interface ShopProductFilterValue extends Serializable {

    String getValue();

    String getLabel();

    String getImageUrl();
}
