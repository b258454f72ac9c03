/*
 * Exercises push handling end to end against a signed-in test server. Each test builds
 * GCMIntentService once, calls onHandleIntent directly with a receive intent, then idles the main
 * looper so that dialogs, toasts and notifications posted there appear. Whether the app counts as
 * in front is decided by AppStateManager's current activity, which the first test sets and
 * tearDown clears. The registration test feeds the push service's answer back into the same
 * service and watches the server's device tokens.
 */
package com.elririo.push;

import static com.elririo.testing.ViewSearch.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elririo.testing.TestServer;
import com.elririo.ui.R;
import com.elririo.ui.activity.AccountActivity;
import com.elririo.ui.activity.DispatchActivity;
import com.elririo.ui.activity.LoginActivity;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;
import com.google.android.gcm.GCMRegistrar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * Push for a signed-in user: the device's registration reaches the server and a logout takes it
 * off; messages delivered to GCMIntentService show a dialog or toast by type while the app is in
 * front, a notification that opens the app otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private AppServer server;
    private GCMIntentService service;

    @Before
    public void setUp() throws Exception {
        // Every test starts from a server with a signed-in user, which registration and sign-out
        // below rely on.
        server = TestServer.startSignedIn();
        service = Robolectric.buildService(GCMIntentService.class).create().get();
    }

    @After
    public void tearDown() {
        // Clearing the current activity keeps one test's front activity from making the next
        // test's pushes look in front.
        AppStateManager.getInstance().setCurrentActivity(null);
        server.stop();
    }

    /**
     * type and alert are always set; key and value add the one type-specific extra, or nothing
     * when key is null.
     */
    private void push(String type, String alert, String key, String value) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        message.putExtra("type", type);
        message.putExtra("alert", alert);
        if (key != null) message.putExtra(key, value);
        service.onHandleIntent(message);
        // The service's UI work runs on the main looper, so nothing is visible until that looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inFrontEachTypeShowsItsDialogOrToast() {
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        // Setting a current activity is what marks the app as being in front.
        AppStateManager.getInstance().setCurrentActivity(front);

        push("1", "two seats", "message_id", "77");
        AlertDialog transfer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(transfer);
        // Type 1, which carries a message id, shows a dialog holding the alert text.
        assertTrue(shadowOf(transfer).getMessage().toString().contains("two seats"));

        push("2", "thanks for your order", null, null);
        assertEquals("thanks for your order", ShadowToast.getTextOfLatestToast());

        push("3", "coffee at half price", "message_id", "78");
        // Types 2 and 3 show only a toast of the alert, whether or not a message id is present.
        assertEquals("coffee at half price", ShadowToast.getTextOfLatestToast());

        push("5", "flash sale", "deep_link", "alert://?type=inbox");
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Type 5 opens a separate dialog, and the identity check proves it is not the type 1
        // dialog still showing.
        assertTrue(offer != transfer);
        assertTrue(shadowOf(offer).getMessage().toString().contains("flash sale"));
    }

    @Test
    public void inTheBackEachTypeNotifiesAndItsTapOpensTheApp() {
        // Each row holds type, extra key and extra value in the order push takes them; type 2
        // carries no extra.
        String[][] messages = {{"1", "message_id", "77"}, {"2", null, null}, {"3", "message_id", "78"},
                {"5", "deep_link", "alert://?type=inbox"}};
        NotificationManager manager = (NotificationManager) AppStateManager.getInstance()
                .getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        for (String[] message : messages) {
            int type = Integer.parseInt(message[0]);
            push(message[0], "news " + type, message[1], message[2]);
            // Notification ids are the type plus 10000, so type 3 is posted under 10003.
            Notification shown = shadowOf(manager).getNotification(type + 10000);
            assertNotNull("no notification of type " + type, shown);
            Intent open = shadowOf(shown.contentIntent).getSavedIntent();
            // The tap intent must carry the type back as an extra and must resolve to
            // DispatchActivity.
            assertEquals(type, open.getIntExtra("notification_type", 0));
            assertEquals(DispatchActivity.class.getName(), AppStateManager.getInstance().getApplicationContext()
                    .getPackageManager().resolveActivity(open, 0).activityInfo.name);
            // The dispatcher hands the message's link on to the login screen, which routes to it.
            Intent next = shadowOf(Robolectric.buildActivity(DispatchActivity.class, open).create().get())
                    .getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            // LoginActivity receives exactly the data the tap intent carried.
            assertEquals(open.getData(), next.getData());
        }
    }

    @Test
    public void theRegisteredDeviceReachesTheServerAndSigningOutTakesItOff() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // As the login's push registration asks the push service; its answer comes back as a broadcast.
        GCMRegistrar.checkManifest(app);
        GCMRegistrar.register(app, SettingsManager.getInstance().getGcmSenderId());
        shadowOf(Looper.getMainLooper()).idle();
        // Under Robolectric the registration answer is only recorded as a started service intent,
        // so the test hands it to the service itself.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), answer.getComponent().getClassName());
        service.onHandleIntent(answer);
        String id = GCMRegistrar.getRegistrationId(app);
        // The upload happens in the background, so the test polls the server until the token
        // appears.
        TestServer.until(() -> server.getDeviceTokens().contains(id));

        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        View signOut = withText(account.getWindow().getDecorView(), account.getString(R.string.sign_out));
        while (!signOut.isClickable()) signOut = (View) signOut.getParent();
        signOut.performClick();
        // Signing out must remove this device's token from the server.
        TestServer.until(() -> !server.getDeviceTokens().contains(id));
    }
}
