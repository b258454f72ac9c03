package com.elririo.model.receipt;

import java.io.Serializable;

/**
 * One line item of a receipt.
 */
public interface ProductInfo extends Serializable {

    String getTitle();

    String getDescription();

    String getImageUrl();

    String getCurrencyCode();

    long getPriceCents();

    double getPrice();

    boolean isAvailable();

    long getQuantity();

    String getSku();
}
