/*
 * Holds one store transaction's values in plain fields, with no parsing or checks: each setter
 * stores its argument and each getter returns a field. Accessor names and field names do not line
 * up, and several setters write the same field, so trace each pair by field. setTimestamp and
 * setQuantity share quantity, read by getTimestamp. setCurrency and setMessageId share messageID,
 * read by getId. setPaymentMethod and setPayKey share payKey, read by getLocation.
 */
package com.elririo.model;

import com.elririo.model.store.Transaction;

class TransactionImpl implements Transaction {
    private static final long serialVersionUID = 1155714832020690238L;
    private String cardID;
    private String ipnURL;
    private boolean isGift;
    private String messageID;
    private String offerID;
    private String payKey;
    private String preapprovalKey;
    private String productID;
    private String recipient;
    private String storeID;
    private String ticketID;
    private String transactionID;
    private String transactionNumber;
    private String validationCode;
    private double total = 0.0d;
    /**
     * Starts at 1, so getTimestamp returns 1 until setTimestamp or setQuantity runs. Whichever of
     * the two runs last wins.
     */
    private long quantity = 1;

    @Override // com.elririo.model.store.Transaction
    public String getId() {
        return this.messageID;
    }

    @Override // com.elririo.model.store.Transaction
    public void setAmount(double amount) {
        // getAmount reads this back; it is 0.0 until set.
        this.total = amount;
    }

    @Override // com.elririo.model.store.Transaction
    public void setTimestamp(long timestamp) {
        this.quantity = timestamp;
    }

    @Override // com.elririo.model.store.Transaction
    public void setCurrency(String currencyCode) {
        // The code lands in messageID and is returned by getId until setMessageId replaces it.
        this.messageID = currencyCode;
    }

    @Override // com.elririo.model.store.Transaction
    public void setSuccessful(boolean succeeded) {
        this.isGift = succeeded;
    }

    @Override // com.elririo.model.store.Transaction
    public String getType() {
        return this.transactionID;
    }

    @Override // com.elririo.model.store.Transaction
    public void setType(String type) {
        this.transactionID = type;
    }

    @Override // com.elririo.model.store.Transaction
    public String getReference() {
        return this.offerID;
    }

    @Override // com.elririo.model.store.Transaction
    public void setReference(String reference) {
        // Shares offerID with setOfferDescription, and the later call decides what getReference
        // returns.
        this.offerID = reference;
    }

    @Override // com.elririo.model.store.Transaction
    public String getDescription() {
        return this.storeID;
    }

    @Override // com.elririo.model.store.Transaction
    public void setDescription(String description) {
        // Shares storeID with setStoreId, so getDescription returns whichever was set last.
        this.storeID = description;
    }

    @Override // com.elririo.model.store.Transaction
    public String getNote() {
        return this.productID;
    }

    @Override // com.elririo.model.store.Transaction
    public void setNote(String note) {
        // Shares productID with setItemTitle, so getNote returns the later value.
        this.productID = note;
    }

    @Override // com.elririo.model.store.Transaction
    public double getAmount() {
        return this.total;
    }

    @Override // com.elririo.model.store.Transaction
    public void setAuthCode(String authCode) {
        // Stored in ipnURL, which getPaymentMethod returns.
        this.ipnURL = authCode;
    }

    @Override // com.elririo.model.store.Transaction
    public long getTimestamp() {
        return this.quantity;
    }

    @Override // com.elririo.model.store.Transaction
    public void setMerchantId(String merchantId) {
        // Stored in recipient, which getCardLast4 returns.
        this.recipient = merchantId;
    }

    @Override // com.elririo.model.store.Transaction
    public String getPaymentMethod() {
        return this.ipnURL;
    }

    @Override // com.elririo.model.store.Transaction
    public void setPaymentMethod(String paymentMethod) {
        this.payKey = paymentMethod;
    }

    @Override // com.elririo.model.store.Transaction
    public String getCardLast4() {
        return this.recipient;
    }

    @Override // com.elririo.model.store.Transaction
    public void setCardLast4(String last4) {
        // Stored in validationCode, which getUserId returns.
        this.validationCode = last4;
    }

    @Override // com.elririo.model.store.Transaction
    public String getLocation() {
        return this.payKey;
    }

    @Override // com.elririo.model.store.Transaction
    public void setLocation(String location) {
        // Stored in ticketID, which getCurrencyCode returns.
        this.ticketID = location;
    }

    @Override // com.elririo.model.store.Transaction
    public String getUserId() {
        return this.validationCode;
    }

    @Override // com.elririo.model.store.Transaction
    public String getCurrencyCode() {
        return this.ticketID;
    }

    @Override // com.elririo.model.store.Transaction
    public void setMessageId(String messageId) {
        this.messageID = messageId;
    }

    @Override // com.elririo.model.store.Transaction
    public void setOfferDescription(String offerDescription) {
        // Callers pass the offer id (Offer.getDescription2), read back by getReference.
        this.offerID = offerDescription;
    }

    @Override // com.elririo.model.store.Transaction
    public void setItemTitle(String itemTitle) {
        // Callers pass the product id (StoreItem.getTitle), read back by getNote.
        this.productID = itemTitle;
    }

    @Override // com.elririo.model.store.Transaction
    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    @Override // com.elririo.model.store.Transaction
    public void setStoreId(String storeId) {
        this.storeID = storeId;
    }

    @Override // com.elririo.model.store.Transaction
    public void setPayKey(String payKey) {
        this.payKey = payKey;
    }
}
