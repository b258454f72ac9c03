// Stand-in for the PayPal MPL PayPalPayment (billing service): keeps the values the app sets, under
// the names the app calls; c() reads back the text given to c(String).
package com.paypal.android.MEP;

import java.math.BigDecimal;

public class PayPalPayment {

    private String currency;
    private String cardLast4;
    private String description;
    private String userKey;
    private String recipientName;
    private String paymentMethod;
    private String memo;
    private BigDecimal subtotal;
    private PayPalInvoiceData invoiceData;

    public void a(String currency) {
        this.currency = currency;
    }

    public void b(String cardLast4) {
        this.cardLast4 = cardLast4;
    }

    public void c(String description) {
        this.description = description;
    }

    public String c() {
        return description;
    }

    public void d(String userKey) {
        this.userKey = userKey;
    }

    public void e(String recipientName) {
        this.recipientName = recipientName;
    }

    public void f(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void g(String memo) {
        this.memo = memo;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    public void setInvoiceData(PayPalInvoiceData invoiceData) {
        this.invoiceData = invoiceData;
    }
}
