/*
 * Common view of a checkout payment option: a label, an id and a Type that is either a credit card
 * or PayPal.
 */
package com.elririo.model.shop;

import java.io.Serializable;

/**
 * A way to pay at checkout.
 */
public interface PaymentMethod extends Serializable {

    enum Type {
        CreditCard, PayPal
    }

    String getLabel();

    Type getType();

    String getId();
}
