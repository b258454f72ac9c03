package com.elririo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elririo.model.UserInfo;
import com.elririo.utils.settings.AppStateManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * The request classes against the app server's replacement, started here on SERVER_URL's port.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    private AppServer server;

    /** Waits for a request's callback. */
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
    public void startServer() throws Exception {
        server = AppServer.start(8765);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Outcome run(ServiceRequest request) throws InterruptedException {
        Outcome outcome = new Outcome();
        request.setCallback(outcome);
        request.start();
        assertTrue("no reply", outcome.done.await(20, TimeUnit.SECONDS));
        return outcome;
    }

    private static Object ok(ServiceRequest request) throws InterruptedException {
        Outcome outcome = run(request);
        if (outcome.error != null) throw new AssertionError("request failed", outcome.error);
        return outcome.result;
    }

    /** A new account made through the app, then signed in with its user ID and password. */
    private UserInfo signUpAndLogIn(String uid) throws InterruptedException {
        AccountCreateRequest create = ServiceFactory.getInstance().createAccountCreateRequest();
        create.setUsername(uid);
        create.setPassword("secret1");
        ok(create);
        LoginRequest login = ServiceFactory.getInstance().createLoginRequest();
        login.setUid(uid);
        login.setPassword("secret1");
        return (UserInfo) ok(login);
    }

    @Test
    public void logInGivesTheUserWithASessionToken() throws Exception {
        UserInfo user = signUpAndLogIn("ann@example.com");
        assertNotNull(user.getAuthToken());
        assertEquals(user, AppStateManager.getInstance().getUserInfo());
        assertEquals(user.getAuthToken(), AppStateManager.getInstance().getAuthToken());
    }
}
