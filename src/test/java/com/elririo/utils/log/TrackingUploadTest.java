package com.elririo.utils.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elririo.services.AccountCreateRequest;
import com.elririo.services.CacheManager;
import com.elririo.services.LoginRequest;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** Tracking entries of a signed-in user reach the replacement server once the buffer is full. */
@RunWith(RobolectricTestRunner.class)
public class TrackingUploadTest {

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
        TrackingManager.flush();
        RuntimeEnvironment.getApplication().getFileStreamPath("tracking.data").delete();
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
        create.setUsername("tracked@example.com");
        create.setPassword("secret1");
        ok(create);
        LoginRequest login = ServiceFactory.getInstance().createLoginRequest();
        login.setUid("tracked@example.com");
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

    private int viewsOnServer() {
        int views = 0;
        for (String entry : server.getActivities()) {
            String[] fields = entry.split("\\^", -1);
            if (fields.length > 1 && fields[1].equals(String.valueOf(UserAction.View.getCode()))) views++;
        }
        return views;
    }

    @Test
    public void entriesReachTheServerOnceMoreThanTenAreBuffered() throws Exception {
        for (int i = 0; i < 10; i++) {
            TrackingManager.trackAction(UserAction.View);
        }
        Thread.sleep(500);
        assertEquals(0, viewsOnServer());

        TrackingManager.trackAction(UserAction.View);
        for (int i = 0; i < 200 && viewsOnServer() < 11; i++) {
            Thread.sleep(50);
        }
        assertEquals(11, viewsOnServer());
    }
}
