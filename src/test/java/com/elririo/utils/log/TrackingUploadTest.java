/*
 * Checks that TrackingManager uploads only once an eleventh entry is buffered. Ten View entries
 * must stay local for half a second, and the eleventh must bring all eleven to the server that
 * TestServer starts.
 */
package com.elririo.utils.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elririo.testing.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.AppServer;

/** Tracking entries of a signed-in user reach the replacement server once the buffer is full. */
@RunWith(RobolectricTestRunner.class)
public class TrackingUploadTest {

    private AppServer server;

    /**
     * The manager is one per process: a plain run gives this class a JVM of its own (pom.xml's
     * tracking-upload-fork profile). Run with -Dtest beside other classes, their entries and upload
     * threads may still come in, so once the sign-in is done and no upload runs, the buffer is dropped.
     */
    @Before
    public void setUp() throws Exception {
        server = TestServer.startSignedIn();
        // Read by reflection to reach the private instance; its uploading flag is then checked
        // while holding the manager's monitor.
        final TrackingManager manager = ReflectionHelpers.getStaticField(TrackingManager.class, "instance");
        TestServer.until(() -> {
            synchronized (manager) {
                return !manager.uploading;
            }
        });
        TrackingManager.flush();
        RuntimeEnvironment.getApplication().getFileStreamPath("tracking.data").delete();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int viewsOnServer() {
        int views = 0;
        for (String entry : server.getActivities()) {
            String[] fields = entry.split("\\^", -1);
            // Counts only View entries, since field 1 holds the action code, so entries of other
            // actions on the server are not counted.
            if (fields.length > 1 && fields[1].equals(String.valueOf(UserAction.View.getCode()))) views++;
        }
        return views;
    }

    @Test
    public void entriesReachTheServerOnceMoreThanTenAreBuffered() throws Exception {
        for (int i = 0; i < 10; i++) {
            TrackingManager.trackAction(UserAction.View);
        }
        // Ten entries must not trigger an upload: after 500 ms the server still has none.
        Thread.sleep(500);
        assertEquals(0, viewsOnServer());

        TrackingManager.trackAction(UserAction.View);
        // Polls every 50 ms for up to 200 rounds, about 10 s, until all eleven arrive.
        for (int i = 0; i < 200 && viewsOnServer() < 11; i++) {
            Thread.sleep(50);
        }
        assertEquals(11, viewsOnServer());
    }
}
