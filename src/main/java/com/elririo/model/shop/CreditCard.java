/*
 * A stored card used as a PaymentMethod, filled field by field through its setters (number,
 * expiry, security code, holder name, card id and billing Address) and turned into a JSONObject by
 * toJson.
 */
package com.elririo.model.shop;

import java.util.Date;

import org.json.JSONObject;

/**
 * A stored credit card with its billing address.
 */
public interface CreditCard extends PaymentMethod {

    void setBillingAddress(Address address);

    void setCardNumber(String cardNumber);

    void setExpirationDate(Date expirationDate);

    void setSecurityCode(String securityCode);

    String getCardNumber();

    void setCardId(String cardId);

    String getFirstName();

    void setFirstName(String firstName);

    String getLastName();

    void setLastName(String lastName);

    String getSecurityCode();

    Date getExpirationDate();

    Address getBillingAddress();

    JSONObject toJson();

    String getCardId();
}
