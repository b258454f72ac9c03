package com.elririo.utils.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.widget.TextView;

import com.elririo.services.AccountCreateRequest;
import com.elririo.services.CacheManager;
import com.elririo.services.LoginRequest;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.activity.DispatchActivity;
import com.elririo.utils.settings.AppStateManager;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * Geofence monitoring as the program starts it: the location service, fed a fix inside a fence
 * that the replacement server seeds, checks in there and shows the server's message: a toast
 * while the app is in front, else a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofencingTest {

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
        create.setUsername("fence@example.com");
        create.setPassword("secret1");
        ok(create);
        LoginRequest login = ServiceFactory.getInstance().createLoginRequest();
        login.setUid("fence@example.com");
        login.setPassword("secret1");
        ok(login);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void ok(ServiceRequest request) throws InterruptedException {
        Outcome outcome = new Outcome();
        request.setCallback(outcome);
        request.start();
        assertTrue("no reply", outcome.done.await(20, TimeUnit.SECONDS));
        if (outcome.error != null) throw new AssertionError("request failed", outcome.error);
    }

    /** Opts in as the settings switch does, starts the service as the program does, feeds a fix. */
    private static void enterFenceOfHarbourCoffeePier() {
        AppStateManager.getInstance().getUserInfo().setGeofenceOptIn(true);
        assertTrue(AppStateManager.getInstance().isGeofencingActive());
        LocationListenerService service = Robolectric.buildService(LocationListenerService.class,
                new Intent().putExtra(LocationListenerService.EXTRA_UPDATE_FENCE_STATUS, true))
                .create().startCommand(0, 1).get();
        Location fix = new Location("network");
        fix.setLatitude(47.6063);
        fix.setLongitude(-122.3322);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        service.onLocationChanged(fix);
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> shown) throws Exception {
        long until = System.currentTimeMillis() + 20000;
        while (!shown.call() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void aFixInsideASeededFenceChecksInAndNotifiesOutsideTheApp() throws Exception {
        enterFenceOfHarbourCoffeePier();
        NotificationManager manager = (NotificationManager) AppStateManager.getInstance()
                .getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        final ShadowNotificationManager notifications = shadowOf(manager);
        waitFor(() -> !notifications.getAllNotifications().isEmpty());
        List<Notification> all = notifications.getAllNotifications();
        assertEquals(1, all.size());
        Intent open = shadowOf(all.get(0).contentIntent).getSavedIntent();
        assertEquals(6, open.getIntExtra("notification_type", 0));
        assertEquals("951", open.getStringExtra("fence_id"));
        assertNotNull(open.getStringExtra("messageID"));
        assertEquals(DispatchActivity.class.getName(), AppStateManager.getInstance().getApplicationContext()
                .getPackageManager().resolveActivity(open, 0).activityInfo.name);
    }

    @Test
    public void aFixInsideASeededFenceShowsTheServersMessageInTheApp() throws Exception {
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        AppStateManager.getInstance().setCurrentActivity(front);
        try {
            enterFenceOfHarbourCoffeePier();
            waitFor(() -> ShadowToast.getLatestToast() != null);
            TextView text = (TextView) ShadowToast.getLatestToast().getView();
            assertEquals("Welcome to Harbour Coffee Pier: your espresso is on us.", text.getText().toString());
        } finally {
            AppStateManager.getInstance().setCurrentActivity(null);
        }
    }
}
