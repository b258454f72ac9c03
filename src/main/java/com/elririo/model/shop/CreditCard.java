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

    void setCardholderName(String cardholderName);

    String getCardType();

    void setCardType(String cardType);

    String getLastFour();

    void setLastFour(String lastFour);

    String getSecurityCode();

    void setSecurityCode(String code);

    String getMaskedNumber();

    Date getExpirationDate();

    Address getBillingAddress();

    JSONObject toJson();

    String getCardId();
}
