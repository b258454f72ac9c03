package com.elririo.model.receipt;

import com.elririo.model.store.Shop;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A purchase receipt with its payment, shop, line items and related return receipts.
 */
public interface Receipt extends Serializable {

    String getReceiptId();

    long getTimestamp();

    String getStoreName();

    String getStoreAddress();

    Date getDate();

    List<ProductInfo> getProducts();

    double getTotal();

    Shop getShop();

    PaymentInfo getPaymentInfo();

    double getTax();

    double getSubtotal();

    double getChangeDue();

    long getRegisterId();

    String getCashierName();

    String getCustomerName();

    int getItemCount();

    double getBalance();

    String getBarcode();

    String getNotes();

    List<Receipt> getRelatedReceipts();

    double getDiscount();

    String getShippingMethod();
}
