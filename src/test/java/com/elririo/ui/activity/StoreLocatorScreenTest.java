/*
 * Drives the store locator and shop details screens under Robolectric against a local server that
 * starts signed in for each test and stops after it. setUp grants location permissions and enables
 * the network provider so the screen can receive a simulated location; storesAroundTheHarbour then
 * feeds one and waits for the list. The details helper follows the intent that the list's tap
 * starts. myStoreOnTheServer reads the user's store back over HTTP, so the assertions check what
 * the server holds and not only what the screen shows. The deep-link and search tests build their
 * screens directly and feed no location.
 */
package com.elririo.ui.activity;

import static com.elririo.testing.ViewSearch.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elririo.testing.TestServer;
import com.elririo.ui.R;
import com.elririo.utils.DeepLinkRouter;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * The stores tab for a signed-in user: a location fix lists the shops near it, a shop's details set
 * and clear it as the user's store on the server, a store link opens a shop's details from the
 * server, and a place search whose geocoding host cannot be reached says so.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreLocatorScreenTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server that is already signed in, and tearDown stops it, so
        // nothing set on the server carries into the next test.
        server = TestServer.startSignedIn();
        // Both fine and coarse permissions are granted before any screen is built, so they are in
        // place when the screen asks for location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The enabled provider is the same one named on the simulated location below.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Opens the stores tab and feeds a fix near the seeded shops; returns the screen once they are listed. */
    private static StoreLocatorActivity storesAroundTheHarbour() throws Exception {
        // setup() takes the activity through create, start and resume, so it is listening for
        // location before the update arrives.
        StoreLocatorActivity stores = Robolectric.buildActivity(StoreLocatorActivity.class).setup().get();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(47.6060);
        fix.setLongitude(-122.3320);
        fix.setAccuracy(20);
        // The update is stamped with the current time, like a live reading rather than an old one.
        fix.setTime(System.currentTimeMillis());
        // simulateLocation hands the update to the listeners registered on the shadowed
        // LocationManager.
        shadowOf(locationManager()).simulateLocation(fix);
        ListView list = stores.findViewById(android.R.id.list);
        // Three rows are the fewest the tests read: two coffee shops and a bookshop.
        TestServer.until(() -> list.getCount() >= 3);
        return stores;
    }

    /** The user's store as the server holds it (user/me), or null. */
    private static String myStoreOnTheServer() throws Exception {
        // The auth token is URL-encoded because it goes in a query string.
        URL url = new URL("http://localhost:" + TestServer.PORT + "/api/user/me?token="
                + URLEncoder.encode(AppStateManager.getInstance().getAuthToken(), "UTF-8"));
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the whole body into memory; read returns -1 at the end of the stream, which
            // ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            // optJSONObject gives null when favourite_store is absent or is not an object, which
            // is how a cleared store reads.
            JSONObject store = new JSONObject(out.toString("UTF-8")).getJSONObject("response").optJSONObject("favourite_store");
            return store == null ? null : store.getString("shop_id");
        }
    }

    /** Taps the list's shop at the position and opens the details screen that the tap asks for. */
    private static ShopDetailsActivity details(StoreLocatorActivity stores, int position) {
        ListView list = stores.findViewById(android.R.id.list);
        // The child view, position and id are the arguments the list passes to its item click
        // listener.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        // The list opens details for a result, so the intent comes from the for-result queue; the
        // set test later checks RESULT_OK.
        Intent open = shadowOf(stores).getNextStartedActivityForResult().intent;
        assertEquals(ShopDetailsActivity.class.getName(), open.getComponent().getClassName());
        // Building the details screen from the captured intent takes the place of the system
        // launching it.
        return Robolectric.buildActivity(ShopDetailsActivity.class, open).setup().get();
    }

    /**
     * getChildAt counts from the first visible row, so position equals the child index only while
     * the list is scrolled to the top, as it is in these tests.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void aFixListsTheShopsNearItNearestFirstWithTheirDistance() throws Exception {
        StoreLocatorActivity stores = storesAroundTheHarbour();
        // The user switches from the map to the list.
        View toggle = withText(stores.findViewById(R.id.unify_title_bar), stores.getString(R.string.list));
        while (!toggle.isClickable()) toggle = (View) toggle.getParent();
        toggle.performClick();
        // Idling the main looper runs the work the toggle posted, so the list is shown by the time
        // it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = stores.findViewById(android.R.id.list);
        assertTrue(list.isShown());
        assertEquals("Harbour Coffee Pier", row(list, 0, R.id.name));
        // The distance text doubles as the failure message, so a wrong unit shows what was
        // rendered; the nearest shop reads in feet and the next in miles.
        assertTrue(row(list, 0, R.id.distance), row(list, 0, R.id.distance).endsWith("feet away"));
        assertEquals("Harbour Coffee Market", row(list, 1, R.id.name));
        assertTrue(row(list, 1, R.id.distance), row(list, 1, R.id.distance).endsWith("mile away"));
        assertEquals("Corner Books", row(list, 2, R.id.name));
    }

    @Test
    public void aShopsDetailsSetAndClearItAsMyStore() throws Exception {
        StoreLocatorActivity stores = storesAroundTheHarbour();
        ShopDetailsActivity details = details(stores, 0);
        TextView button = details.findViewById(R.id.button);
        assertEquals(details.getString(R.string.set_as_my_store), button.getText().toString());
        button.performClick();
        // The details screen finishes once the server has accepted the change.
        TestServer.until(details::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        // 901 is the shop id the server now holds for the first row's shop.
        assertEquals("901", myStoreOnTheServer());

        // Opening the same row again shows the remove label, because the stored store is now this
        // shop.
        ShopDetailsActivity again = details(stores, 0);
        TextView remove = again.findViewById(R.id.button);
        assertEquals(again.getString(R.string.remove_as_my_store), remove.getText().toString());
        remove.performClick();
        TestServer.until(again::isFinishing);
        // After removal user/me carries no favourite_store, so the helper returns null.
        assertEquals(null, myStoreOnTheServer());
    }

    @Test
    public void aStoreLinkOpensTheShopFromTheServerWhoseRowsCallItAndRouteToIt() throws Exception {
        // A plain activity serves as the caller, and the router starts the details screen from it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // handleLink returns true when it accepted the link; the query names the store id and the
        // page id.
        assertTrue(DeepLinkRouter.handleLink(caller, SettingsManager.getInstance().getDeepLinkPrefix()
                + "?type=storelocator&storeid=901&pageid=101"));
        Intent open = shadowOf(caller).getNextStartedActivity();
        assertEquals(ShopDetailsActivity.class.getName(), open.getComponent().getClassName());
        ShopDetailsActivity details = Robolectric.buildActivity(ShopDetailsActivity.class, open).setup().get();
        TextView name = details.findViewById(R.id.shop_name);
        // The name stays blank until the server's shop data arrives.
        TestServer.until(() -> name.getText().length() > 0);
        assertEquals("Harbour Coffee Pier", name.getText().toString());

        details.findViewById(R.id.phone_area).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The phone area opens the dialer with the shop's number.
        assertEquals("tel:555-0101", call.getDataString());
        details.findViewById(R.id.address_area).performClick();
        Intent route = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The route leaves the start address empty and sets the destination to the shop's
        // coordinates.
        assertEquals("http://maps.google.com/maps?saddr=&daddr=47.6062,-122.3321", route.getDataString());
    }

    @Test
    public void aPlaceSearchWhoseGeocodingHostCannotBeReachedSaysNotFound() throws Exception {
        // No location is fed here; the search alone drives the result panel.
        StoreLocatorActivity stores = Robolectric.buildActivity(StoreLocatorActivity.class).setup().get();
        ((TextView) stores.findViewById(R.id.search_box)).setText("Harbour Road");
        stores.findViewById(R.id.search_button).performClick();
        TextView message = stores.findViewById(R.id.location_result).findViewById(R.id.empty_text);
        // contentEquals compares the string with the TextView's CharSequence without converting
        // it.
        TestServer.until(() -> stores.getString(R.string.location_not_found).contentEquals(message.getText()));
        // With the failure shown, the retry control is visible and the spinner is not.
        assertEquals(View.VISIBLE, stores.findViewById(R.id.location_result).findViewById(R.id.retry).getVisibility());
        assertFalse(stores.findViewById(R.id.location_result).findViewById(R.id.empty_spinner).isShown());
        assertTrue(stores.findViewById(R.id.location_result).isShown());
    }
}
