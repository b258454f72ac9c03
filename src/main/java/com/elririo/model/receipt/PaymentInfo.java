/*
 * Read-only view of a payment: its amount, its label, a card number and its method as a
 * PaymentMethodType, which includes Unknown among its values.
 */
package com.elririo.model.receipt;

import java.io.Serializable;

/**
 * How a receipt was paid.
 */
public interface PaymentInfo extends Serializable {

    enum PaymentMethodType {
        Unknown, Cash, Credit, Debit, Paypal, StoreCredit, GiftCard
    }

    double getAmount();

    String getLabel();

    PaymentMethodType getMethodType();

    PaymentMethodType getType();

    String getCardNumber();
}
