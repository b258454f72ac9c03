/*
 * Helpers shared by the server-backed tests: starting the local AppServer, optionally with a new
 * signed-in account and loaded app info, and running a request-layer request synchronously. run
 * installs an Outcome as the request's callback, starts the request and blocks on the outcome's
 * latch; call builds on run and rethrows any error. until pumps the Robolectric main looper
 * between polls. Requests passed to run must be BaseHttpService instances, because run casts them
 * to set the callback.
 */
package com.elririo.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.elririo.services.BaseHttpService;
import com.elririo.services.CacheManager;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.AccountCreateRequest;
import com.elririo.utils.settings.AppStateManager;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import server.AppServer;

/**
 * Steps the server-backed tests share: the app server's replacement on the configured port, a new
 * account signed up and in, a request run to its end, the main looper run until a condition holds.
 */
public final class TestServer {
    /**
     * The fixed port every test server binds; only one server can hold it at a time, which start
     * waits out.
     */
    public static final int PORT = 8765;

    private TestServer() {
    }

    /** The outcome of one request: its result or its error. */
    public static class Outcome implements ServiceCallback {
        /**
         * Counted down once by whichever callback fires, which releases the await in run.
         */
        public final CountDownLatch done = new CountDownLatch(1);
        /**
         * volatile because a callback may run on a different thread from the test that waits and
         * then reads the fields.
         */
        public volatile Object result;
        public volatile Exception error;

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

    /** Starts the app server's replacement; other test runs on this machine may hold the port for a moment. */
    public static AppServer start() throws Exception {
        // Retries every 100 ms for up to 900000 ms (fifteen minutes) while the port is busy; any
        // failure other than BindException leaves the loop at once.
        for (long end = System.currentTimeMillis() + 900000; ; Thread.sleep(100)) {
            try {
                return AppServer.start(PORT);
            } catch (java.net.BindException busy) {
                // Once the deadline has passed, this assertion fails and stops the retries with a
                // message.
                assertTrue("port " + PORT + " stays busy", System.currentTimeMillis() < end);
            }
        }
    }

    /**
     * Starts the server and signs a new account up and in, then loads the app's settings as after a
     * login. The app's cache is cleared first: each new server numbers its data afresh, so no answer
     * cached from an earlier server holds.
     */
    public static AppServer startSignedIn() throws Exception {
        CacheManager.getInstance().clear();
        AppServer server = start();
        AccountCreateRequest create = ServiceFactory.getInstance().createAccountCreateRequest();
        // nanoTime makes the user name differ from call to call, so sign-up does not meet an
        // existing account.
        create.setUsername("user" + System.nanoTime() + "@example.com");
        create.setPassword("secret1");
        call(create);
        // Sign-up alone must leave a signed-in user; no separate login is made.
        assertNotNull(AppStateManager.getInstance().getUserInfo());
        // App info is loaded after sign-in and must mark the app state as populated before any
        // test runs.
        call(ServiceFactory.getInstance().createAppInfoRequest());
        assertTrue(AppStateManager.getInstance().isAppinfoPopulated());
        return server;
    }

    /** Runs a request of the app's request layer to its end and returns its outcome. */
    public static Outcome run(ServiceRequest request) throws InterruptedException {
        // The outcome becomes the request's callback and replaces any set earlier; the cast fails
        // for requests that are not BaseHttpService.
        Outcome outcome = new Outcome();
        ((BaseHttpService) request).setCallback(outcome);
        request.start();
        // Waits at most 20 seconds, so a request that never calls back fails the test instead of
        // hanging it.
        assertTrue("request timed out", outcome.done.await(20, TimeUnit.SECONDS));
        return outcome;
    }

    /** Runs a request to its end; its error is thrown. */
    public static Object call(ServiceRequest request) throws Exception {
        Outcome outcome = run(request);
        if (outcome.error != null) {
            // The error is rethrown unchanged, so callers see the request's own exception type.
            throw outcome.error;
        }
        return outcome.result;
    }

    /** Lets the main looper run until the condition holds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // The ten-second deadline is checked after each idle pass, so the condition is tested at
        // least once after the looper has run.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the tasks queued on the main looper, so callbacks posted there can change what
            // the condition reads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
