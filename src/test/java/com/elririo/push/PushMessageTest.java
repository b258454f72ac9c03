package com.elririo.push;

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

import com.elririo.services.AccountCreateRequest;
import com.elririo.services.CacheManager;
import com.elririo.services.LoginRequest;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.activity.DispatchActivity;
import com.elririo.utils.settings.AppStateManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * Push messages delivered to GCMIntentService for a signed-in user: a dialog or toast by type
 * while the app is in front, a notification that opens the app otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private AppServer server;
    private GCMIntentService service;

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
        create.setUsername("pushed@example.com");
        create.setPassword("secret1");
        ok(create);
        LoginRequest login = ServiceFactory.getInstance().createLoginRequest();
        login.setUid("pushed@example.com");
        login.setPassword("secret1");
        ok(login);
        service = Robolectric.buildService(GCMIntentService.class).create().get();
    }

    @After
    public void tearDown() {
        AppStateManager.getInstance().setCurrentActivity(null);
        server.stop();
    }

    private static void ok(ServiceRequest request) throws InterruptedException {
        Outcome outcome = new Outcome();
        request.setCallback(outcome);
        request.start();
        assertTrue("no reply", outcome.done.await(20, TimeUnit.SECONDS));
        if (outcome.error != null) throw new AssertionError("request failed", outcome.error);
    }

    private void push(String type, String alert, String key, String value) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        message.putExtra("type", type);
        message.putExtra("alert", alert);
        if (key != null) message.putExtra(key, value);
        service.onHandleIntent(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inFrontEachTypeShowsItsDialogOrToast() {
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        AppStateManager.getInstance().setCurrentActivity(front);

        push("1", "two seats", "message_id", "77");
        AlertDialog transfer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(transfer);
        assertTrue(shadowOf(transfer).getMessage().toString().contains("two seats"));

        push("2", "thanks for your order", null, null);
        assertEquals("thanks for your order", ShadowToast.getTextOfLatestToast());

        push("3", "coffee at half price", "message_id", "78");
        assertEquals("coffee at half price", ShadowToast.getTextOfLatestToast());

        push("5", "flash sale", "deep_link", "alert://?type=inbox");
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(offer != transfer);
        assertTrue(shadowOf(offer).getMessage().toString().contains("flash sale"));
    }

    @Test
    public void inTheBackEachTypeNotifiesAndItsTapOpensTheApp() {
        String[][] messages = {{"1", "message_id", "77"}, {"2", null, null}, {"3", "message_id", "78"},
                {"5", "deep_link", "alert://?type=inbox"}};
        NotificationManager manager = (NotificationManager) AppStateManager.getInstance()
                .getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        for (String[] message : messages) {
            int type = Integer.parseInt(message[0]);
            push(message[0], "news " + type, message[1], message[2]);
            Notification shown = shadowOf(manager).getNotification(type + 10000);
            assertNotNull("no notification of type " + type, shown);
            Intent open = shadowOf(shown.contentIntent).getSavedIntent();
            assertEquals(type, open.getIntExtra("notification_type", 0));
            assertEquals(DispatchActivity.class.getName(), AppStateManager.getInstance().getApplicationContext()
                    .getPackageManager().resolveActivity(open, 0).activityInfo.name);
        }
    }
}
