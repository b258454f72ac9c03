package com.elririo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elririo.model.store.Shop;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * The store locator's requests against the app server's replacement: shops near a place and the
 * user's own store.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreLocatorRequestsTest {

    private AppServer server;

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
        create.setUsername("walker@example.com");
        create.setPassword("secret1");
        ok(create);
        login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void login() throws InterruptedException {
        LoginRequest login = ServiceFactory.getInstance().createLoginRequest();
        login.setUid("walker@example.com");
        login.setPassword("secret1");
        ok(login);
    }

    private static Object ok(ServiceRequest request) throws InterruptedException {
        Outcome outcome = new Outcome();
        request.setCallback(outcome);
        request.start();
        assertTrue("no reply", outcome.done.await(20, TimeUnit.SECONDS));
        if (outcome.error != null) throw new AssertionError("request failed", outcome.error);
        return outcome.result;
    }

    @SuppressWarnings("unchecked")
    private static List<Shop> near(double latitude, double longitude) throws InterruptedException {
        SearchStores search = ServiceFactory.getInstance().createSearchStores();
        search.setLatitude(latitude);
        search.setLongitude(longitude);
        search.setRadius(5);
        search.setLimit(100);
        return (List<Shop>) ok(search);
    }

    @Test
    public void shopsNearAPlaceComeNearestFirstAndAFarPlaceHasNone() throws Exception {
        List<String> names = new ArrayList<String>();
        for (Shop shop : near(47.6060, -122.3320)) names.add(shop.getName());
        assertEquals(Arrays.asList("901", "902", "903"), names.subList(0, 3));
        assertTrue(near(-33.8688, 151.2093).isEmpty());
    }

    @Test
    public void aShopSetAsMyStoreIsTheUsersStoreOnTheServer() throws Exception {
        Shop shop = near(47.6097, -122.3422).get(0);
        ShopMarkService mark = ServiceFactory.getInstance().createShopMarkService();
        mark.setShop(shop);
        mark.setStoreId(String.valueOf(shop.getChainId()));
        ok(mark);
        login();
        Shop mine = AppStateManager.getInstance().getUserInfo().getFavoriteStore();
        assertNotNull(mine);
        assertEquals("902", mine.getName());
    }
}
