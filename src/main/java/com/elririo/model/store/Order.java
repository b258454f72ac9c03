/*
 * Serializable contract for an order record. It holds buyer contact and address fields, dates,
 * payment, shipping, refund and cancel flags, ticket and gift-card details, the wallet item type,
 * products, gifts and the related Offer. State changes only through setQuantity, setRating,
 * setStatusCode and copyFrom, which takes another Order; every other member is a getter.
 */
package com.elririo.model.store;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public interface Order extends Serializable {

    String getName();

    int getSequence();

    String getTimezone();

    int getStatusCode();

    String getPaymentMethod();

    String getPhone();

    int getVersion();

    String getId();

    String getLabel();

    void setQuantity(int quantity);

    List<Gift> getGifts();

    /**
     * TicketStatus.fromIdentifier maps any unmatched string, including null, to Unknown.
     */
    TicketStatus getTicketStatus();

    String getTicketCode();

    String getEmail();

    int getRevision();

    List<Gift> getGiftItems();

    String getAddress();

    Date getExpiryDate();

    String getDisplayName();

    Date getCreatedDate();

    void setRating(int rating);

    int getQuantity();

    String getCustomerName();

    int getItemCount();

    /**
     * WalletItemType.fromIdentifier maps a blank id to Ticket, but maps an unmatched non-blank id
     * to Unknown.
     */
    WalletItemType getItemType();

    String getShippingAddress();

    String getProductId();

    String getBarcode();

    boolean isRefunded();

    boolean isPaid();

    boolean isShipped();

    List<String> getSerialNumbers();

    boolean isCancelled();

    void setStatusCode(int statusCode);

    List<OrderProduct> getProducts();

    String getNote();

    String getCode();

    Date getOrderDate();

    String getReference();

    double getTotalAmount();

    Offer getOffer();

    String getOrderNumber();

    String getCurrency();

    void copyFrom(Order order);

    String getStoreId();

    String getGiftCardId();

    String getWalletItemId();

    String getGiftCardImageUrl();

    String getGiftCardName();

    String getTicketId();

    /**
     * The id of the ticket this one was transferred from.
     */
    String getTransferId();

    String getPageId();

    /**
     * The cash voucher source as its ordinal in CashVoucherSource (1 for cash).
     */
    int getHiddenPages();
}
