/*
 * Runs the location service against a signed-in test server: each test opts in, starts
 * LocationListenerService, hands it a fix through onLocationChanged and polls with
 * TestServer.until, since the answer arrives asynchronously. The current activity held by the
 * AppStateManager singleton decides between a notification and a toast, so tests that set one
 * clear it in finally. The last test also rebuilds the service from the intent of the alarm it
 * scheduled and moves the fix away to check out.
 */
package com.elririo.utils.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.widget.TextView;

import com.elririo.testing.TestServer;
import com.elririo.ui.activity.DispatchActivity;
import com.elririo.utils.settings.AppStateManager;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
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

    @Before
    public void setUp() throws Exception {
        server = TestServer.startSignedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opts in as the settings switch does and starts the service as the program does. */
    private static LocationListenerService optInAndStartTheService() {
        AppStateManager.getInstance().getUserInfo().setGeofenceOptIn(true);
        // Asserted here so that a broken opt-in fails at this point instead of later as a missing
        // notification or toast.
        assertTrue(AppStateManager.getInstance().isGeofencingActive());
        // startCommand(0, 1) passes flags 0 and start id 1, as the system does after startService.
        return Robolectric.buildService(LocationListenerService.class,
                new Intent().putExtra(LocationListenerService.EXTRA_UPDATE_FENCE_STATUS, true))
                .create().startCommand(0, 1).get();
    }

    private static Location fix(double latitude, double longitude) {
        Location fix = new Location("network");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    private static void enterFenceOfHarbourCoffeePier() {
        // These coordinates lie in the fence that the first test expects as id 951, and whose name
        // the second test expects in the message.
        optInAndStartTheService().onLocationChanged(fix(47.6063, -122.3322));
    }

    private static String latestToast() {
        // Null until a toast is shown, so until keeps polling; the cast relies on the toast's view
        // being a TextView.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void aFixInsideASeededFenceChecksInAndNotifiesOutsideTheApp() throws Exception {
        enterFenceOfHarbourCoffeePier();
        // No activity is current in this test, so the message must come as a notification rather
        // than a toast.
        NotificationManager manager = (NotificationManager) AppStateManager.getInstance()
                .getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        final ShadowNotificationManager notifications = shadowOf(manager);
        TestServer.until(() -> !notifications.getAllNotifications().isEmpty());
        List<Notification> all = notifications.getAllNotifications();
        assertEquals(1, all.size());
        // getSavedIntent unpacks the PendingIntent the notification opens; notification_type 6,
        // the fence id and a message id must all travel in it.
        Intent open = shadowOf(all.get(0).contentIntent).getSavedIntent();
        assertEquals(6, open.getIntExtra("notification_type", 0));
        assertEquals("951", open.getStringExtra("fence_id"));
        assertNotNull(open.getStringExtra("messageID"));
        // Resolving the intent proves that it targets DispatchActivity, not merely that it carries
        // the extras.
        assertEquals(DispatchActivity.class.getName(), AppStateManager.getInstance().getApplicationContext()
                .getPackageManager().resolveActivity(open, 0).activityInfo.name);
    }

    @Test
    public void aFixInsideASeededFenceShowsTheServersMessageInTheApp() throws Exception {
        // A started activity set as current counts as the app being in front.
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        AppStateManager.getInstance().setCurrentActivity(front);
        try {
            enterFenceOfHarbourCoffeePier();
            TestServer.until(() -> latestToast() != null);
            assertEquals("Welcome to Harbour Coffee Pier: your espresso is on us.", latestToast());
        } finally {
            // Cleared even when an assertion fails, since a current activity left behind would
            // turn a later test's notification into a toast.
            AppStateManager.getInstance().setCurrentActivity(null);
        }
    }

    @Test
    public void theServiceThatItsAlarmRestartsKnowsTheFenceAndChecksOutOnLeaving() throws Exception {
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        AppStateManager.getInstance().setCurrentActivity(front);
        try {
            optInAndStartTheService().onLocationChanged(fix(47.6150, -122.3200));
            TestServer.until(() -> "You are near Corner Books: ten dollars off a book.".equals(latestToast()));

            AlarmManager alarms = (AlarmManager) front.getSystemService(Context.ALARM_SERVICE);
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
            // 300000 ms: the service is restarted every five minutes.
            assertEquals(300000L, alarm.getIntervalMs());
            Intent restart = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(LocationListenerService.class.getName(), restart.getComponent().getClassName());
            // Built from the alarm's intent with start id 2, this second instance must still know
            // it is inside Corner Books in order to check out.
            LocationListenerService restarted = Robolectric.buildService(LocationListenerService.class, restart)
                    .create().startCommand(0, 2).get();
            // 0.015 degrees north of the entry fix, about 1.7 km (0.015 × 111 km), which must lie
            // outside the fence for the service to report leaving.
            restarted.onLocationChanged(fix(47.6300, -122.3200));
            TestServer.until(() -> "Thanks for visiting Corner Books.".equals(latestToast()));
        } finally {
            AppStateManager.getInstance().setCurrentActivity(null);
        }
    }
}
