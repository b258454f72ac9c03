package com.elririo.services;

import com.elririo.model.UserInfo;
import com.elririo.utils.settings.AppStateManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class DebugSvcTest {
    @Test
    public void debug() throws Exception {
        AppServer server = null;
        for (int i = 0; server == null && i < 600; i++) { try { server = AppServer.start(8765); } catch (java.net.BindException e) { Thread.sleep(100); } }
        try {
            RequestLayerTest.Outcome o = new RequestLayerTest.Outcome();
            LoginRequest l = ServiceFactory.getInstance().createLoginRequest();
            l.setCallback(o); l.start(); o.done.await();
            UserInfo u = (UserInfo) o.result;
            System.out.println("DBG guest " + o.error + " token=" + AppStateManager.getInstance().getAuthToken() + " auto=" + u.isAutoLoginEnabled());
            AppStateManager.getInstance().getUserInfo().setToken("stale");
            System.out.println("DBG after set " + AppStateManager.getInstance().getAuthToken());
            o = new RequestLayerTest.Outcome();
            MessageListService m = ServiceFactory.getInstance().createMessageListService();
            m.setCallback(o); m.start(); o.done.await();
            System.out.println("DBG list " + o.error + " " + o.result + " token=" + AppStateManager.getInstance().getAuthToken());
            server.setTokenLifetime(0); Thread.sleep(20);
            o = new RequestLayerTest.Outcome();
            m = ServiceFactory.getInstance().createMessageListService();
            m.setPaused(true);
            m.setCallback(o); m.start(); o.done.await(5, java.util.concurrent.TimeUnit.SECONDS);
            System.out.println("DBG expired " + o.error + " " + o.result + " user=" + AppStateManager.getInstance().getUserInfo());
            if (o.error != null) o.error.printStackTrace(System.out);
        } finally { server.stop(); }
    }
}
