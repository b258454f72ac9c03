/*
 * Read-only view of one purchase. It gives identifiers (receipt, order, transaction, barcode and
 * store), amounts (subtotal, tax, shipping fee, discount and total), the shop, the payment, the
 * line items and other receipts linked to it. Every member is a getter, so implementations decide
 * how each value is filled.
 */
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

    long getOrderId();

    String getTransactionId();

    String getOrderType();

    Date getDate();

    List<ProductInfo> getProducts();

    double getTotal();

    Shop getShop();

    PaymentInfo getPaymentInfo();

    double getTax();

    double getSubtotal();

    long getItemCount();

    String getProductName();

    String getProductImage();

    int getReturnQuantity();

    double getShippingFee();

    String getBarcode();

    String getStoreId();

    List<Receipt> getRelatedReceipts();

    double getDiscount();

    String getShippingMethod();
}
