/*
 * Checks the store search request: a search at a point far from every shop in the server's data
 * returns an empty list. Each test gets a new server with a newly signed-in account and loaded app
 * info, and stops it afterwards.
 */
package com.elririo.services;

import static org.junit.Assert.assertTrue;

import com.elririo.model.store.Shop;
import com.elririo.testing.TestServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * The store locator's search against the app server's replacement: a place far from every shop
 * has none near it.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreLocatorRequestsTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.startSignedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static List<Shop> near(double latitude, double longitude) throws Exception {
        SearchStores search = ServiceFactory.getInstance().createSearchStores();
        search.setLatitude(latitude);
        search.setLongitude(longitude);
        // With a limit of 100, an empty list comes from the radius and not from truncation.
        search.setRadius(5);
        search.setLimit(100);
        return (List<Shop>) TestServer.call(search);
    }

    /** The shops near a place, nearest first, are listed by StoreLocatorScreenTest through the screen. */
    @Test
    public void aPlaceFarFromEveryShopHasNone() throws Exception {
        // The coordinates lie far from every shop in the test data, so nothing falls within the
        // radius of 5.
        assertTrue(near(-33.8688, 151.2093).isEmpty());
    }
}
