/*
 * Runs two Robolectric scenarios against a signed-in test server. One buys an offer through the
 * service layer and follows the resulting voucher from the list into its details screen. The other
 * saves a category, fetches a badge for its page and opens the badge screen. Both call
 * supportGlEs2 before building the screen that holds the sight key. Asynchronous fetches are
 * waited for with polling until conditions, and the server is kept in a field so tearDown can stop
 * it after either test.
 */
package com.elririo.ui.view;

import static com.elririo.testing.ViewSearch.find;
import static com.elririo.testing.TestServer.call;
import static com.elririo.testing.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elririo.model.Badge;
import com.elririo.model.ModelFactory;
import com.elririo.model.store.Offer;
import com.elririo.services.BadgeRequest2;
import com.elririo.services.CategorySaveService;
import com.elririo.services.OfferService;
import com.elririo.services.PurchaseRequest;
import com.elririo.services.ServiceFactory;
import com.elririo.testing.TestServer;
import com.elririo.ui.ViewIds;
import com.elririo.ui.activity.BadgeInfoActivity;
import com.elririo.ui.activity.VoucherDetailsActivity;
import com.elririo.ui.activity.VouchersActivity;
import com.elririo.utils.Clock;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

/**
 * The 3D sight key plug-in on a badge: its countdown to the key's next 600-second
 * network-clock period, and the key's rebuild once a period has passed; the pin code and sight key
 * a voucher's code options name. The GL drawing itself is the device's and does not run here.
 */
@RunWith(RobolectricTestRunner.class)
public class SightKeyTest {
    /**
     * Stays null if a test fails before starting the server, which is why tearDown checks it.
     */
    private AppServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /** The device reports OpenGL ES 2.0, which the sight key needs. */
    private static void supportGlEs2() {
        ConfigurationInfo glEs2 = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor version in the
        // lower 16, so 0x20000 reads as 2.0.
        glEs2.reqGlEsVersion = 0x20000;
        // Stored on the shadow of the application's ActivityManager, so any code that asks it for
        // the device configuration info gets this object.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(glEs2);
    }

    @Test
    public void aVoucherFromTheVouchersListShowsThePinCodeAndSightKeyItsCodeOptionsName() throws Exception {
        server = TestServer.startSignedIn();
        supportGlEs2();
        OfferService offer = ServiceFactory.getInstance().createOfferService();
        // Buys offer 201: the fetched Offer is handed to the purchase request, leaving exactly one
        // voucher for the list to show.
        offer.setOfferId("201");
        PurchaseRequest purchase = ServiceFactory.getInstance().createPurchaseRequest();
        purchase.setOffer((Offer) call(offer));
        call(purchase);

        VouchersActivity vouchers = Robolectric.buildActivity(VouchersActivity.class).setup().get();
        ListView list = (ListView) vouchers.findViewById(ViewIds.voucher_list);
        // The adapter arrives asynchronously; a count of exactly 1 confirms the list holds only
        // the voucher bought above.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        // Robolectric records the started intent but does not launch it, so the details activity
        // is built from that intent by hand.
        Intent details = shadowOf(vouchers).getNextStartedActivity();
        VoucherDetailsActivity voucher = Robolectric.buildActivity(VoucherDetailsActivity.class, details).setup().get();
        View screen = voucher.getWindow().getDecorView();
        SightKey3DView key = find(screen, SightKey3DView.class);
        assertEquals(View.GONE, key.findViewById(ViewIds.offline_view).getVisibility());
        PincodeView pincode = find(screen, PincodeView.class);
        assertNotNull(pincode);
        // The QR code comes first; swiping on to the pin code fetches one.
        ((ViewPagerWithIndicator) voucher.findViewById(ViewIds.validation_codes)).getViewPager().setCurrentItem(1);
        // matches must cover the whole text, so the pin code must be four or more digits and
        // nothing else.
        until(() -> ((TextView) pincode.findViewById(ViewIds.big_pincode)).getText().toString().matches("\\d{4,}"));
    }

    @Test
    public void aBadgesSightKeyCountsDownToTheNextPeriodAndIsRebuiltEachPeriod() throws Exception {
        server = TestServer.startSignedIn();
        // The Coffee category naming page 102 is saved, and categories are fetched again, before
        // the badge is requested for that same page.
        CategorySaveService save = ServiceFactory.getInstance().createCategorySaveService();
        save.setCategory(ModelFactory.getInstance().createCategory(new JSONObject().put("name", "Coffee")
                .put("pages", new JSONArray().put(new JSONObject().put("page_id", "102")))));
        call(save);
        call(ServiceFactory.getInstance().createCategoriesRequest());
        supportGlEs2();
        BadgeRequest2 request = ServiceFactory.getInstance().createBadgeRequest2();
        request.setPageId("102");
        Badge badge = (Badge) call(request);

        ActivityController<BadgeInfoActivity> screen = Robolectric.buildActivity(BadgeInfoActivity.class,
                new Intent().putExtra("badge", badge)).setup();
        BadgeInfoActivity info = screen.get();
        until(() -> find(info.getWindow().getDecorView(), SightKey3DView.class) != null);
        SightKey3DView key = find(info.getWindow().getDecorView(), SightKey3DView.class);
        TextView timer = (TextView) key.findViewById(ViewIds.timer_text);
        // Waits for the first countdown tick to fill the timer text.
        until(() -> timer.getText().length() > 0);
        // Reading the clock before and after the text brackets the moment it was drawn. before - 1
        // also allows for a tick just before the read.
        double before = Clock.getInstance().currentTime();
        String shown = timer.getText().toString();
        double after = Clock.getInstance().currentTime();
        // Example: before = 1234.4 gives 34.4 seconds into the period, rounded to 34, so left
        // shows 566 seconds.
        assertTrue(shown, shown.equals(left(before)) || shown.equals(left(after)) || shown.equals(left(before - 1)));
        assertTrue("key not built for this period", after - key.lastRefreshSeconds < 5);

        // A period later the countdown rebuilds the key.
        key.lastRefreshSeconds -= 600;
        key.remainingSeconds = -1;
        until(() -> Clock.getInstance().currentTime() - key.lastRefreshSeconds < 600);
        // Takes the activity through pause, stop and destroy before the test ends.
        screen.pause().stop().destroy();
    }

    private static String left(double seconds) {
        // Math.round can reach 600: 1199.6 % 600 = 599.6 rounds to 600, giving 0 left. An exact
        // period start such as 1200 gives 600, not 0.
        return PincodeView.formatTime((int) (600 - Math.round(seconds % 600)));
    }

}
