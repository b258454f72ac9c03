/*
 * Fills order totals from one JSON object in loadFromJson and returns them unchanged; nothing here
 * computes the total from its parts.
 */
package com.elririo.model.shop;

import org.json.JSONObject;

/**
 * Checkout order totals read from the same keys a receipt uses: order_id, sub_total, tax,
 * shipping_fee, total_price and discount; missing amounts are 0.
 */
public class ShopOrderImpl implements ShopOrder {

    private static final long serialVersionUID = 6260931147290618357L;

    private String id;
    private double subtotal;
    private double tax;
    private double shippingFee;
    private double total;
    private double discount;

    public void loadFromJson(JSONObject object) {
        // A missing order_id gives an empty string, not null.
        id = object.optString("order_id");
        // Each amount falls back to 0 when its key is absent or not a number, so
        // {"sub_total":12.5} gives a subtotal of 12.5 and 0 for tax, fee, total and discount.
        subtotal = object.optDouble("sub_total", 0);
        tax = object.optDouble("tax", 0);
        shippingFee = object.optDouble("shipping_fee", 0);
        total = object.optDouble("total_price", 0);
        discount = object.optDouble("discount", 0);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public double getSubtotal() {
        return subtotal;
    }

    @Override
    public double getTax() {
        return tax;
    }

    @Override
    public double getShippingFee() {
        return shippingFee;
    }

    @Override
    public double getTotal() {
        return total;
    }

    @Override
    public double getDiscount() {
        return discount;
    }
}
