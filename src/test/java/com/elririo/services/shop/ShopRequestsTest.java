/*
 * Runs the native shop requests against the test server with a signed-in account and loaded app
 * info. They cover product listing with sorting and paging, product details with variants and
 * related products, cart checkout, the choice of shipping method, and address selection. Requests
 * come from ServiceFactory and run to completion through TestServer.call, and product lists are
 * compared by name. Category 2 holds three shirts, which the sort and paging checks rely on.
 * Refused shop requests come back as a null result, not as an error.
 */
package com.elririo.services.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elririo.model.shop.AdhocNativeShopProductSortMode;
import com.elririo.model.shop.ShopItem;
import com.elririo.model.shop.ShopOrder;
import com.elririo.model.shop.ShopProduct;
import com.elririo.model.shop.ShoppingCartItem;
import com.elririo.model.ModelFactory;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.testing.TestServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server and a new signed-in account, so no cart or order carries
        // over between tests.
        server = TestServer.startSignedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static List<ShopItem> items(ServiceRequest request) throws Exception {
        return (List<ShopItem>) TestServer.call(request);
    }

    private static List<String> names(List<? extends ShopItem> items) {
        List<String> names = new ArrayList<String>();
        for (ShopItem item : items) names.add(item.getName());
        return names;
    }

    /**
     * Builds a listing for category 2, page 1, ten per page. The cast used to set the sort mode
     * means the factory must return a NativeCategoryProductsRequest here.
     */
    private static CategoryProductsService shirts(AdhocNativeShopProductSortMode mode) {
        CategoryProductsService request = ServiceFactory.getInstance().createCategoryProductsRequest();
        request.setCategoryId(2);
        request.setPage(1);
        request.setPageSize(10);
        ((NativeCategoryProductsRequest) request).setSortMode(mode);
        return request;
    }

    @Test
    public void productsSortByPriceBothWays() throws Exception {
        // The three shirts in ascending price order, then the same three reversed for descending.
        List<ShopItem> up = items(shirts(AdhocNativeShopProductSortMode.sortByPriceInAsce));
        assertEquals(Arrays.asList("Polo Shirt", "Linen Shirt", "Denim Shirt"), names(up));
        List<ShopItem> down = items(shirts(AdhocNativeShopProductSortMode.sortByPriceInDesc));
        assertEquals(Arrays.asList("Denim Shirt", "Linen Shirt", "Polo Shirt"), names(down));
    }

    @Test
    public void pagesEndWhenNoProductIsLeft() throws Exception {
        CategoryProductsService first = shirts(AdhocNativeShopProductSortMode.defaultSortMode);
        // With two per page, page 1 holds two of the three shirts and reports more. Page 2 holds
        // only the last one, Polo Shirt in the default order, and reports none.
        first.setPageSize(2);
        assertEquals(2, items(first).size());
        assertTrue(first.hasMore());
        CategoryProductsService second = shirts(AdhocNativeShopProductSortMode.defaultSortMode);
        second.setPageSize(2);
        second.setPage(2);
        assertEquals(Arrays.asList("Polo Shirt"), names(items(second)));
        // hasMore is read from the request after it has run, so it must be asked of the same
        // object that made the call.
        assertFalse(second.hasMore());
    }

    @Test
    public void aProductComesWithVariantsOptionsAndRelatedProducts() throws Exception {
        ProductService request = ServiceFactory.getInstance().createProductService();
        request.setProductId(1001);
        ShopProduct product = (ShopProduct) TestServer.call(request);
        assertEquals("Linen Shirt", product.getName());
        // Product 1001 has four variants over two option types in the server data, and one of the
        // variants must be chosen as the default.
        assertEquals(4, product.getVariants().size());
        assertEquals(2, product.getOptionTypes().size());
        assertNotNull(product.getDefaultVariant());

        RelatedProductsService related = ServiceFactory.getInstance().createRelatedProductsService();
        related.setRelatedProductsMode(true);
        // In related-products mode the ids string names the other two shirts, and their names come
        // back in that order.
        related.setCategoryIds("SH-1002,SH-1003");
        assertEquals(Arrays.asList("Denim Shirt", "Polo Shirt"), names(items(related)));
    }

    @Test
    public void cartCheckoutTotalsFollowTheShippingMethodAndAnIncompleteAddressIsRefused() throws Exception {
        ProductService request = ServiceFactory.getInstance().createProductService();
        request.setProductId(1001);
        ShopProduct product = (ShopProduct) TestServer.call(request);
        // The cart line is two units of the product's second variant.
        ShoppingCartItem line = ModelFactory.getInstance().createShoppingCartItem(product, product.getVariants().get(1), 2);

        CartCheckoutRequest checkout = ServiceFactory.getInstance().createCartCheckoutRequest();
        checkout.setCartItems(Arrays.asList(line));
        ShopOrder order = (ShopOrder) TestServer.call(checkout);
        // Subtotal 80 for two units, so 40 each; tax 4; total 84 = 80 + 4.
        assertEquals(80.0, order.getSubtotal(), 0.001);
        assertEquals(4.0, order.getTax(), 0.001);
        assertEquals(84.0, order.getTotal(), 0.001);

        AddressLookupService shipping = ServiceFactory.getInstance().createAddressLookupService();
        shipping.setOrderId(order.getId());
        shipping.setShippingMethod("express");
        // Express shipping raises the order total from 84 to 104, so it adds 20.
        assertEquals(104.0, ((JSONObject) TestServer.call(shipping)).getDouble("total_price"), 0.001);

        // The shop server's errors are not reported (PagedListRequest.handleNoneError): a refused
        // request has no payload.
        AddressSelectService address = ServiceFactory.getInstance().createAddressSelectService();
        address.setOrderId(order.getId());
        address.setAddress(null);
        // A null address is refused, so the call returns null.
        assertEquals(null, TestServer.call(address));

        CartCheckoutRequest again = ServiceFactory.getInstance().createCartCheckoutRequest();
        // An empty cart cannot be checked out; this refusal also comes back as a null result
        // rather than an exception.
        again.setCartItems(new ArrayList<ShoppingCartItem>());
        assertEquals(null, TestServer.call(again));
    }
}
