/*
 * Read-only totals of a checkout order: its id, subtotal, tax, shipping fee, discount and total.
 */
package com.elririo.model.shop;

import java.io.Serializable;

/**
 * Totals of a shop checkout order.
 */
public interface ShopOrder extends Serializable {

    String getId();

    double getSubtotal();

    double getTax();

    double getShippingFee();

    double getTotal();

    double getDiscount();
}
