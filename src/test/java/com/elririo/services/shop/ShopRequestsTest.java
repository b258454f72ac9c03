package com.elririo.services.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elririo.model.shop.AdhocNativeShopProductSortMode;
import com.elririo.model.shop.ShopCategory;
import com.elririo.model.shop.ShopItem;
import com.elririo.model.shop.ShopOrder;
import com.elririo.model.shop.ShopProduct;
import com.elririo.model.shop.ShopProductFilterOptionType;
import com.elririo.model.shop.ShopProductFilterValue;
import com.elririo.model.shop.ShoppingCartItem;
import com.elririo.model.ModelFactory;
import com.elririo.services.AccountCreateRequest;
import com.elririo.services.CacheManager;
import com.elririo.services.LoginRequest;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * The shop's requests against the shop server of the app server's replacement, which app info
 * names as shop_server (the native shop API), signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopRequestsTest {

    private AppServer server;

    /** Waits for a request's callback. */
    static class Outcome implements ServiceCallback {
        final CountDownLatch done = new CountDownLatch(1);
        volatile Object result;
        volatile Exception error;

        @Override
        public void onSuccess(ServiceRequest request, Object data) {
            result = data;
            done.countDown();
        }

        @Override
        public void onFailure(ServiceRequest request, Exception e) {
            error = e;
            done.countDown();
        }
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
        create.setUsername("shopper@example.com");
        create.setPassword("secret1");
        ok(create);
        LoginRequest login = ServiceFactory.getInstance().createLoginRequest();
        login.setUid("shopper@example.com");
        login.setPassword("secret1");
        ok(login);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Outcome run(ServiceRequest request) throws InterruptedException {
        Outcome outcome = new Outcome();
        request.setCallback(outcome);
        request.start();
        assertTrue("no reply", outcome.done.await(20, TimeUnit.SECONDS));
        return outcome;
    }

    private static Object ok(ServiceRequest request) throws InterruptedException {
        Outcome outcome = run(request);
        if (outcome.error != null) throw new AssertionError("request failed", outcome.error);
        return outcome.result;
    }

    @SuppressWarnings("unchecked")
    private static List<ShopItem> items(ServiceRequest request) throws InterruptedException {
        return (List<ShopItem>) ok(request);
    }

    private static List<String> names(List<? extends ShopItem> items) {
        List<String> names = new ArrayList<String>();
        for (ShopItem item : items) names.add(item.getName());
        return names;
    }

    private static ShopCategory category(List<ShopItem> items, String name) {
        for (ShopItem item : items) if (item.getName().equals(name)) return (ShopCategory) item;
        throw new AssertionError("no category " + name + " in " + names(items));
    }

    private static CategoryProductsService shirts(AdhocNativeShopProductSortMode mode) {
        CategoryProductsService request = ServiceFactory.getInstance().createCategoryProductsRequest();
        request.setCategoryId(2);
        request.setPage(1);
        request.setPageSize(10);
        ((NativeCategoryProductsRequest) request).setSortMode(mode);
        return request;
    }

    @Test
    public void browsingTheCatalogLeadsFromTheStoreRootToACategorysProducts() throws Exception {
        assertTrue(AppStateManager.getInstance().isUseAdhocNativeShopAPI());
        CategoryRequest root = ServiceFactory.getInstance().createCategoryRequest();
        root.setPageIndex(0);
        root.setStoreId("101");
        List<ShopItem> tops = items(root);
        assertEquals(Arrays.asList("Clothing", "Home"), names(tops));
        assertFalse(category(tops, "Clothing").isLeafCategory());

        CategoryRequest clothing = ServiceFactory.getInstance().createCategoryRequest();
        clothing.setCategory(category(tops, "Clothing"));
        List<ShopItem> subs = items(clothing);
        assertEquals(Arrays.asList("Shirts", "Hats"), names(subs));

        CategoryRequest shirts = ServiceFactory.getInstance().createCategoryRequest();
        shirts.setCategory(category(subs, "Shirts"));
        List<ShopItem> products = items(shirts);
        assertEquals(Arrays.asList("Linen Shirt", "Denim Shirt", "Polo Shirt"), names(products));
        assertTrue(products.get(0) instanceof ShopProduct);
        assertEquals(2, shirts.getOptions().size());
    }

    @Test
    public void productsSortByPriceBothWays() throws Exception {
        List<ShopItem> up = items(shirts(AdhocNativeShopProductSortMode.sortByPriceInAsce));
        assertEquals(Arrays.asList("Polo Shirt", "Linen Shirt", "Denim Shirt"), names(up));
        List<ShopItem> down = items(shirts(AdhocNativeShopProductSortMode.sortByPriceInDesc));
        assertEquals(Arrays.asList("Denim Shirt", "Linen Shirt", "Polo Shirt"), names(down));
    }

    @Test
    public void aChosenFilterValueKeepsOnlyTheProductsThatHaveIt() throws Exception {
        CategoryProductsService all = shirts(AdhocNativeShopProductSortMode.defaultSortMode);
        items(all);
        ShopProductFilterOptionType red = null;
        for (ShopProductFilterOptionType type : all.getFilterOptions()) {
            for (ShopProductFilterValue value : type.getValues()) {
                if ("Red".equals(value.getLabel())) red = onlyValue(value);
            }
        }
        assertNotNull(red);
        CategoryProductsService filtered = shirts(AdhocNativeShopProductSortMode.defaultSortMode);
        filtered.setFilters(Arrays.asList(red));
        assertEquals(Arrays.asList("Polo Shirt"), names(items(filtered)));
    }

    private static ShopProductFilterOptionType onlyValue(final ShopProductFilterValue value) {
        return new ShopProductFilterOptionType() {
            @Override
            public List<ShopProductFilterValue> getValues() {
                return Arrays.asList(value);
            }
        };
    }

    @Test
    public void pagesEndWhenNoProductIsLeft() throws Exception {
        CategoryProductsService first = shirts(AdhocNativeShopProductSortMode.defaultSortMode);
        first.setPageSize(2);
        assertEquals(2, items(first).size());
        assertTrue(first.hasMore());
        CategoryProductsService second = shirts(AdhocNativeShopProductSortMode.defaultSortMode);
        second.setPageSize(2);
        second.setPage(2);
        assertEquals(Arrays.asList("Polo Shirt"), names(items(second)));
        assertFalse(second.hasMore());
    }

    @Test
    public void searchFindsByTextAndByATypedCode() throws Exception {
        RelatedProductsService text = ServiceFactory.getInstance().createProductSearchRequest();
        text.setKeyword("mug");
        text.setSku(false);
        assertEquals(Arrays.asList("Coffee Mug", "Travel Mug"), names(items(text)));

        RelatedProductsService code = ServiceFactory.getInstance().createProductSearchRequest();
        code.setKeyword("0012345000042");
        code.setSku(true);
        assertEquals(Arrays.asList("Sun Hat"), names(items(code)));

        RelatedProductsService unknown = ServiceFactory.getInstance().createProductSearchRequest();
        unknown.setKeyword("999");
        unknown.setSku(true);
        assertTrue(items(unknown).isEmpty());
    }

    @Test
    public void aProductComesWithVariantsOptionsAndRelatedProducts() throws Exception {
        ProductService request = ServiceFactory.getInstance().createProductService();
        request.setProductId(1001);
        ShopProduct product = (ShopProduct) ok(request);
        assertEquals("Linen Shirt", product.getName());
        assertEquals(4, product.getVariants().size());
        assertEquals(2, product.getOptionTypes().size());
        assertNotNull(product.getDefaultVariant());

        RelatedProductsService related = ServiceFactory.getInstance().createRelatedProductsService();
        related.setRelatedProductsMode(true);
        related.setCategoryIds("SH-1002,SH-1003");
        assertEquals(Arrays.asList("Denim Shirt", "Polo Shirt"), names(items(related)));
    }

    @Test
    public void cartCheckoutTotalsFollowTheShippingMethodAndAnIncompleteAddressIsRefused() throws Exception {
        ProductService request = ServiceFactory.getInstance().createProductService();
        request.setProductId(1001);
        ShopProduct product = (ShopProduct) ok(request);
        ShoppingCartItem line = ModelFactory.getInstance().createShoppingCartItem(product, product.getVariants().get(1), 2);

        CartCheckoutRequest checkout = ServiceFactory.getInstance().createCartCheckoutRequest();
        checkout.setCartItems(Arrays.asList(line));
        ShopOrder order = (ShopOrder) ok(checkout);
        assertEquals(80.0, order.getSubtotal(), 0.001);
        assertEquals(4.0, order.getTax(), 0.001);
        assertEquals(84.0, order.getTotal(), 0.001);

        AddressLookupService shipping = ServiceFactory.getInstance().createAddressLookupService();
        shipping.setOrderId(order.getId());
        shipping.setShippingMethod("express");
        assertEquals(104.0, ((JSONObject) ok(shipping)).getDouble("total_price"), 0.001);

        // The shop server's errors are not reported (PagedListRequest.handleNoneError): a refused
        // request has no payload.
        AddressSelectService address = ServiceFactory.getInstance().createAddressSelectService();
        address.setOrderId(order.getId());
        address.setAddress(null);
        assertEquals(null, ok(address));

        CartCheckoutRequest again = ServiceFactory.getInstance().createCartCheckoutRequest();
        again.setCartItems(new ArrayList<ShoppingCartItem>());
        assertEquals(null, ok(again));
    }
}
