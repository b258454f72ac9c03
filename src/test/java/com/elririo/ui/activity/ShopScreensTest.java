package com.elririo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.elririo.model.shop.ShopProduct;
import com.elririo.services.AccountCreateRequest;
import com.elririo.services.CacheManager;
import com.elririo.services.LoginRequest;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import server.AppServer;

/**
 * The shop's screens, signed in, against the shop server of the app server's replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {

    private AppServer server;

    static class Outcome implements ServiceCallback {
        final CountDownLatch done = new CountDownLatch(1);
        volatile Exception error;

        @Override
        public void onSuccess(ServiceRequest request, Object data) {
            done.countDown();
        }

        @Override
        public void onFailure(ServiceRequest request, Exception e) {
            error = e;
            done.countDown();
        }
    }

    private static void ok(ServiceRequest request) throws InterruptedException {
        Outcome outcome = new Outcome();
        request.setCallback(outcome);
        request.start();
        assertTrue(outcome.done.await(20, TimeUnit.SECONDS));
        if (outcome.error != null) throw new AssertionError("request failed", outcome.error);
    }

    @Before
    public void setUp() throws Exception {
        CacheManager.getInstance().clear();
        for (int attempt = 0; server == null; attempt++) {
            try {
                server = AppServer.start(8765);
            } catch (java.net.BindException e) {
                if (attempt == 600) throw e;
                Thread.sleep(100);
            }
        }
        ok(ServiceFactory.getInstance().createAppInfoRequest());
        AccountCreateRequest create = ServiceFactory.getInstance().createAccountCreateRequest();
        create.setUsername("screens@example.com");
        create.setPassword("secret1");
        ok(create);
        LoginRequest login = ServiceFactory.getInstance().createLoginRequest();
        login.setUid("screens@example.com");
        login.setPassword("secret1");
        ok(login);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (requests answer on their own threads). */
    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.call());
    }

    private static List<String> names(List<ShopProduct> products) {
        List<String> names = new ArrayList<String>();
        for (ShopProduct p : products) names.add(p.getName());
        return names;
    }

    @Test
    public void aKeywordSearchListsTheMatchingProducts() throws Exception {
        Intent intent = new Intent().putExtra("keyword", "shirt").putExtra("pageID", "101");
        final ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class, intent).setup().get();
        waitFor(() -> activity.products != null && !activity.products.isEmpty());
        assertEquals(java.util.Arrays.asList("Linen Shirt", "Denim Shirt", "Polo Shirt"), names(activity.products));
        assertEquals(3, activity.productAdapter.getCount());
    }

    @Test
    public void aTypedProductCodeOpensThatProductsDetails() throws Exception {
        Intent intent = new Intent().putExtra("keyword", "HT-1004").putExtra("isSKU", true).putExtra("pageID", "101");
        final ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class, intent).setup().get();
        waitFor(() -> activity.isFinishing());
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Sun Hat", ((ShopProduct) next.getSerializableExtra("item")).getName());
    }

    @Test
    public void theScannersKeypadHandsATypedCodeBack() throws Exception {
        ProductScannerActivity scanner = Robolectric.buildActivity(ProductScannerActivity.class).setup().get();
        ScannerKeyboardActionListener keys = new ScannerKeyboardActionListener(scanner);
        for (char c : "0012345000042".toCharArray()) keys.onKey(c, null);
        keys.onKey(android.inputmethodservice.Keyboard.KEYCODE_DONE, null);
        assertTrue(scanner.isFinishing());
        assertEquals("0012345000042", Shadows.shadowOf(scanner).getResultIntent().getStringExtra("res"));
    }

    @Test
    public void twoOfAVariantGoIntoTheCartFromTheProductDetails() throws Exception {
        com.elririo.model.shop.CartManager.getInstance().clearCart();
        final ProductsActivity list = Robolectric.buildActivity(ProductsActivity.class,
                new Intent().putExtra("keyword", "Denim").putExtra("pageID", "101")).setup().get();
        waitFor(() -> list.products != null && !list.products.isEmpty());
        ShopProduct denim = list.products.get(0);

        final ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class,
                new Intent().putExtra("item", denim).putExtra("pageID", "101")).setup().get();
        waitFor(() -> details.productService == null && details.addToCartButton.isEnabled());
        android.widget.Spinner quantity = (android.widget.Spinner) details.findViewById(com.elririo.ui.ViewIds.quantity);
        quantity.setSelection(1);
        details.addToCartButton.performClick();
        final com.elririo.model.shop.ShoppingCart cart = com.elririo.model.shop.CartManager.getInstance().getCart();
        waitFor(() -> cart.getTotalQuantity() == 2);
        assertEquals(1, cart.getItemCount());
        assertEquals(110.0, cart.getTotalPrice(), 0.001);
    }

    @Test
    public void theCartShowsItsTotalAndRemovingALineEmptiesIt() throws Exception {
        com.elririo.model.shop.CartManager.getInstance().clearCart();
        final ProductsActivity list = Robolectric.buildActivity(ProductsActivity.class,
                new Intent().putExtra("keyword", "Travel").putExtra("pageID", "101")).setup().get();
        waitFor(() -> list.products != null && !list.products.isEmpty());
        ShopProduct mug = list.products.get(0);
        com.elririo.model.shop.CartManager.getInstance().addItems(java.util.Arrays.asList(
                com.elririo.model.ModelFactory.getInstance().createShoppingCartItem(mug, mug.getDefaultVariant(), 3)), null);

        final ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        final android.widget.TextView total = (android.widget.TextView) cart.findViewById(com.elririo.ui.ViewIds.order_total);
        waitFor(() -> total.getText().toString().contains("42"));
        cart.removeItem(com.elririo.model.shop.CartManager.getInstance().getCart().getItems().get(0), cart.itemsContainer.getChildAt(0));
        waitFor(() -> com.elririo.model.shop.CartManager.getInstance().getCart().getItemCount() == 0);
        waitFor(() -> cart.findViewById(com.elririo.ui.ViewIds.empty_cart).getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void theChosenSortOrderReloadsTheListByPrice() throws Exception {
        final ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class,
                new Intent().putExtra("keyword", "shirt").putExtra("pageID", "101")).setup().get();
        waitFor(() -> activity.products != null && activity.products.size() == 3);
        android.os.Bundle sort = new android.os.Bundle();
        sort.putSerializable("sort options", com.elririo.model.shop.AdhocNativeShopProductSortMode.sortByPriceInDesc);
        activity.openFragment(new com.elririo.ui.container.ShopSortOptionFragment(), sort);
        waitFor(() -> names(activity.products).equals(java.util.Arrays.asList("Denim Shirt", "Linen Shirt", "Polo Shirt")));
    }
}
