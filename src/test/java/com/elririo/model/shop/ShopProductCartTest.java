/*
 * Parses a shop product from a JSON string and follows it into the cart.
 * ShopProductImpl.parseFromJson reads the product, and ModelFactory turns it into cart items. The
 * CartManager singleton holds and saves the cart, and a fresh ShoppingCartManager reads the saved
 * state back. The singleton's cart is shared between tests, so the cart test clears it first and
 * again at the end.
 */
package com.elririo.model.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elririo.model.ModelFactory;
import com.elririo.utils.settings.AppStateManager;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A shop product with its options and variants goes into the saved cart, and a cleared cart stays empty. */
@RunWith(RobolectricTestRunner.class)
public class ShopProductCartTest {

    /**
     * Two properties, one of them Brand; TEE-M is the only variant marked selected, and TEE-S has
     * a price of 0.
     */
    private static final String PRODUCT = "{\"id\":31,\"name\":\"Tee\",\"price\":9.5,\"sku\":\"TEE\","
            + "\"brand\":{\"name\":\"Acme\"},"
            + "\"option_types\":[{\"id\":\"size\",\"display_name\":\"Size\","
            + " \"option_values\":[{\"id\":1,\"display_name\":\"S\"},{\"id\":2,\"display_name\":\"M\"}]}],"
            + "\"variants\":[{\"id\":\"TEE-S\",\"price\":0,\"qty\":3},"
            + " {\"id\":\"TEE-M\",\"price\":11,\"qty\":4,\"selected\":\"true\"}],"
            + "\"properties\":[{\"property_display_name\":\"Brand\",\"property_value\":\"Acme Pro\"},"
            + " {\"property_display_name\":\"Fabric\",\"property_value\":\"Cotton\"}]}";

    private static ShopProduct product() throws Exception {
        ShopProductImpl product = new ShopProductImpl();
        product.parseFromJson(new JSONObject(PRODUCT));
        return product;
    }

    @Test
    public void productReadsVariantsOptionsAndBrandProperty() throws Exception {
        ShopProduct product = product();

        assertEquals(31, product.getId());
        assertEquals("Tee", product.getName());
        // The URL is the Brand property's value, Acme Pro, not the brand object's name, and the
        // property list keeps only one of its two entries.
        assertEquals("Acme Pro", product.getUrl());
        assertEquals(1, product.getProperties().size());
        // The second value of the size option carries its option type's id.
        assertEquals("size", product.getOptionTypes().get(0).getValues().get(1).getTypeId());
        // The default variant is the one whose selected flag is the string "true"; its qty of 4
        // becomes the maximum quantity.
        assertEquals("TEE-M", product.getDefaultVariant().getSku());
        assertEquals(4, product.getDefaultVariant().getMaxQuantity());
        // A variant price of 0 falls back to the product price.
        assertEquals(9.5, ModelFactory.getInstance()
                .createShoppingCartItem(product, product.getVariants().get(0), 2).getPrice(), 0);
    }

    /** Option values that equals takes for one (type ids differing in case, or one blank) also hash as one. */
    @Test
    public void equalOptionValuesCollapseInASet() throws Exception {
        Set<ShopProductOptionValue> values = new HashSet<ShopProductOptionValue>();
        for (String typeId : new String[] {"Size", "size", ""}) {
            ShopProductOptionValueImpl value = new ShopProductOptionValueImpl();
            value.loadFromJson(new JSONObject().put("id", 2).put("option_type_id", typeId));
            values.add(value);
        }
        // A HashSet merges values only when hashCode agrees as well as equals, so a size of 1 from
        // three id-2 values shows both hold.
        assertEquals(1, values.size());
    }

    @Test
    public void savedCartComesBackUntilCleared() throws Exception {
        // Starts from an empty shared cart, whatever earlier tests left in it.
        CartManager.getInstance().clearCart();
        // With a null variant the item is the bare product, with a quantity of 2.
        ShoppingCartItem item = ModelFactory.getInstance().createShoppingCartItem(product(), null, 2);
        // The listener's call marks the add as done; the test waits up to 10 seconds for it before
        // reading the saved state.
        final CountDownLatch saved = new CountDownLatch(1);
        CartManager.getInstance().addItems(Collections.singletonList(item), new CartActionListener() {
            @Override
            public void onCartAction(CartActionType actionType, ShoppingCart cart, Object data) {
                saved.countDown();
            }
        });
        assertTrue(saved.await(10, TimeUnit.SECONDS));

        // A new manager has no cart in memory, so what it returns was read from the saved state.
        ShoppingCart restored = new ShoppingCartManager().getCart();
        assertEquals(2, restored.getTotalQuantity());
        assertEquals("Tee", restored.getItems().get(0).getProduct().getName());

        // Clearing the cart object itself removes the saved file, after which a new manager finds
        // no cart and returns null.
        CartManager.getInstance().getCart().clear();
        File file = AppStateManager.getInstance().getApplicationContext().getFileStreamPath("cart-state.dat");
        assertFalse(file.exists());
        assertNull(new ShoppingCartManager().getCart());
    }
}
