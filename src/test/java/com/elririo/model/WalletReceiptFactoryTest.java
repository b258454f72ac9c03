/*
 * Parses one gift-card wallet item with createOrder and one receipt with createReceipt, each from
 * a single literal reply. It checks the fields each derives: counts, codes, gift recipients, the
 * assembled offer, payment, shop, line items and linked return receipts.
 */
package com.elririo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elririo.model.receipt.PaymentInfo;
import com.elririo.model.receipt.ProductInfo;
import com.elririo.model.receipt.Receipt;
import com.elririo.model.store.Order;
import com.elririo.model.store.WalletItemType;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Wallet items and receipts as the wallet and receipt replies deliver them. */
@RunWith(RobolectricTestRunner.class)
public class WalletReceiptFactoryTest {

    @Test
    public void walletGiftCardDerivesQuantitiesCodesAndOffer() throws Exception {
        // Transfer and in-transit entries sit under ticket_group, and redeem_opt holds one option
        // with a numeric code and one with a barcode.
        Order order = ModelFactory.getInstance().createOrder(new JSONObject("{"
                + "\"ticket_id\":\"t1\",\"giftcard_id\":\"g1\",\"type\":\"giftcard\",\"name\":\"Gift Card\","
                + "\"store_id\":\"s1\",\"store_name\":\"Downtown\",\"total_qty\":10,\"redeemed_qty\":3,"
                + "\"ticket_group\":{\"transferred\":[{\"ticket_id\":\"x1\",\"quantity\":1,\"recipient_name\":\"Bo\"}],"
                + " \"in_transit\":[{\"giftcard_id\":\"x2\",\"quantity\":1}]},"
                + "\"redeem_opt\":[{\"code\":42},{\"barcode\":\"B-1\"}],"
                + "\"order_details\":{\"products\":[{\"id\":\"p1\",\"name\":\"Card\",\"quantity\":1}]}}"));

        // The "giftcard" type string maps to GiftCard, and giftcard_id rather than ticket_id
        // becomes the gift-card id.
        assertEquals(WalletItemType.GiftCard, order.getItemType());
        assertEquals("g1", order.getGiftCardId());
        assertEquals("Gift Card", order.getGiftCardName());
        // Revision is what is left: total_qty 10, minus redeemed_qty 3, minus one transferred and
        // one in transit, gives 5.
        assertEquals(5, order.getRevision());
        // The numeric code 42 comes back zero-padded to four digits.
        assertEquals("0042", order.getCode());
        // The barcode option supplies the order number.
        assertEquals("B-1", order.getOrderNumber());
        assertEquals("Bo", order.getGiftItems().get(0).getRecipient().getName());
        // The order's offer is assembled from the item itself: its store item from the
        // order_details products, its title from store_name and its page id from store_id.
        assertEquals("p1", order.getOffer().getStoreItem().getProductId());
        assertEquals("Downtown", order.getOffer().getTitle());
        assertEquals("s1", order.getOffer().getPageId());
    }

    @Test
    public void receiptCarriesPaymentShopItemsAndReturns() throws Exception {
        // Timestamps are in seconds and prices are plain numbers; the second line item has no
        // amount but does have a status.
        Receipt receipt = ModelFactory.getInstance().createReceipt(new JSONObject("{"
                + "\"order_id\":77,\"order_timestamp\":1600000000,\"total_price\":25.5,\"discount\":2,"
                + "\"shipping_method\":\"UPS\","
                + "\"payment\":{\"amount\":25.5,\"payment_type\":\"CREDIT\",\"card_number\":\"****1111\"},"
                + "\"store\":{\"shop_id\":5,\"address\":\"1 Main St\",\"city\":\"Springfield\",\"zip_code\":\"90001\"},"
                + "\"order_detail\":[{\"description\":\"Shirt\",\"amount\":20,\"variation_id\":\"v1\"},"
                + " {\"description\":\"Hat\",\"status\":1}],"
                + "\"returns\":[{\"order_id\":78}]}"));

        assertEquals(77, receipt.getOrderId());
        // An order_timestamp of 1600000000 s becomes 1600000000000 ms.
        assertEquals(new Date(1600000000000L), receipt.getDate());
        assertEquals(25.5, receipt.getTotal(), 0);
        assertEquals(2, receipt.getDiscount(), 0);
        assertEquals("UPS", receipt.getShippingMethod());
        PaymentInfo payment = receipt.getPaymentInfo();
        // The payment_type "CREDIT", in capitals, maps to the Credit constant.
        assertEquals(PaymentInfo.PaymentMethodType.Credit, payment.getType());
        assertEquals("****1111", payment.getCardNumber());
        // The store's address and zip_code fields surface as street and postal code.
        assertEquals("1 Main St", receipt.getShop().getStreet());
        assertEquals("Springfield", receipt.getShop().getCity());
        assertEquals("90001", receipt.getShop().getPostalCode());
        List<ProductInfo> items = receipt.getProducts();
        assertEquals("Shirt", items.get(0).getTitle());
        assertEquals(20, items.get(0).getPrice(), 0);
        // The description, amount and variation_id fields map to title, price and sku.
        assertEquals("v1", items.get(0).getSku());
        // A status of 1 marks the line as returned.
        assertTrue(items.get(1).isReturned());
        // Each returns entry becomes a related receipt of its own, keeping its order_id.
        assertEquals(78, receipt.getRelatedReceipts().get(0).getOrderId());
    }
}
