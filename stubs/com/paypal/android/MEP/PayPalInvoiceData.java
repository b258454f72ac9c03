// Stand-in for the PayPal MPL PayPalInvoiceData (billing service): keeps the two amounts and the
// items the app sets, under the names the app calls.
package com.paypal.android.MEP;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PayPalInvoiceData {

    private BigDecimal firstAmount;
    private BigDecimal secondAmount;
    private final List<PayPalInvoiceItem> items = new ArrayList<PayPalInvoiceItem>();

    public void a(BigDecimal amount) {
        this.firstAmount = amount;
    }

    public void b(BigDecimal amount) {
        this.secondAmount = amount;
    }

    public void a(PayPalInvoiceItem item) {
        items.add(item);
    }
}
