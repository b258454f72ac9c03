/*
 * Read-only view of a purchased item: title, image, color, size, SKU, quantity, price and how much
 * of it was returned.
 */
package com.elririo.model.receipt;

import java.io.Serializable;

/**
 * One line item of a receipt.
 */
public interface ProductInfo extends Serializable {

    String getTitle();

    String getImageUrl();

    String getColor();

    String getSize();

    long getQuantity();

    double getPrice();

    boolean isReturned();

    long getReturnQuantity();

    String getSku();
}
