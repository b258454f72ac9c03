/*
 * One purchasable variant of a product: its SKU, id, price, images, stock and chosen option
 * values, which can also be fetched keyed by option type.
 */
package com.elririo.model.shop;

import android.util.SparseArray;

import java.io.Serializable;
import java.util.List;

public interface ShopProductVariant extends Serializable {

    String getSku();

    String getVariantId();

    double getPrice();

    List<String> getImages();

    SparseArray<ShopProductOptionValue> getOptionValueMap();

    List<ShopProductOptionValue> getOptionValues();

    int getQuantity();

    boolean isSelected();

    int getMaxQuantity();

}
