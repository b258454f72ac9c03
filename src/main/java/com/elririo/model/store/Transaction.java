/*
 * Serializable contract for a payment transaction, mostly written through setters. The setters
 * record amount, currency, success, timestamp, auth code, merchant, card's last four digits, pay
 * key and item details. The getters read back the id, type, reference, description, note, amount,
 * timestamp, payment method, location, user id and currency code.
 */
package com.elririo.model.store;

import java.io.Serializable;

public interface Transaction extends Serializable {

    String getId();

    void setCurrency(String currency);

    void setSuccessful(boolean success);

    void setAmount(double amount);

    void setTimestamp(long timestamp);

    String getType();

    void setType(String type);

    String getReference();

    void setReference(String reference);

    String getDescription();

    void setDescription(String description);

    String getNote();

    void setNote(String note);

    double getAmount();

    void setAuthCode(String authorizationCode);

    long getTimestamp();

    void setMerchantId(String merchantId);

    String getPaymentMethod();

    void setPaymentMethod(String paymentMethod);

    String getCardLast4();

    void setCardLast4(String cardLast4);

    String getLocation();

    void setLocation(String location);

    String getUserId();

    String getCurrencyCode();

    void setMessageId(String messageId);

    void setOfferDescription(String offerDescription);

    void setItemTitle(String itemTitle);

    void setQuantity(long quantity);

    void setStoreId(String storeId);

    void setPayKey(String payKey);
}
