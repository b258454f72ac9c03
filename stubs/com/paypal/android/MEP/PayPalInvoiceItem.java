// Stand-in for the PayPal MPL PayPalInvoiceItem (billing service): keeps the values the app sets,
// under the names the app calls.
package com.paypal.android.MEP;

import java.math.BigDecimal;

public class PayPalInvoiceItem {

    private String name;
    private BigDecimal price;
    private int quantity;

    public void a(String name) {
        this.name = name;
    }

    public void b(BigDecimal price) {
        this.price = price;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
