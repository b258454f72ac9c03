package com.elririo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elririo.model.Badge;
import com.elririo.model.ModelFactory;
import com.elririo.model.Page;
import com.elririo.model.store.StoreItem;
import com.elririo.services.AccountCreateRequest;
import com.elririo.services.CacheManager;
import com.elririo.services.LoginRequest;
import com.elririo.services.ServiceFactory;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.PincodeView;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * Explore, pages and badges (issue 12), signed in against the app server's replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreBadgesTest {
    private static final AtomicInteger users = new AtomicInteger();
    private AppServer server;

    @Before
    public void signIn() throws Exception {
        CacheManager.getInstance().clear();
        for (int attempt = 0; server == null; attempt++) {
            try {
                server = AppServer.start(8765);
            } catch (java.net.BindException e) {
                if (attempt == 600) throw e;
                Thread.sleep(100);
            }
        }
        // As at the app's start: the app info first (screens that need it send the user to login).
        ServiceFactory.getInstance().createAppInfoRequest().start();
        for (int i = 0; i < 200 && !com.elririo.utils.settings.AppStateManager.getInstance().isAppinfoPopulated(); i++) {
            settle();
        }
        String uid = "explorer" + users.incrementAndGet() + "@example.com";
        AccountCreateRequest create = ServiceFactory.getInstance().createAccountCreateRequest();
        create.setUsername(uid);
        create.setPassword("secret1");
        create.start();
        LoginRequest login = ServiceFactory.getInstance().createLoginRequest();
        login.setUid(uid);
        login.setPassword("secret1");
        login.start();
        for (int i = 0; i < 200 && com.elririo.utils.settings.AppStateManager.getInstance().getUserInfo() == null; i++) {
            settle();
        }
        assertNotNull(com.elririo.utils.settings.AppStateManager.getInstance().getUserInfo());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until it has been idle for a while (the screens' requests). */
    private static void settle() {
        for (int quiet = 0, round = 0; quiet < 30 && round < 600; round++) {
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void serverSearchFindsASeededBrandAndNothingForNonsense() {
        ServerSearchActivity found = open(ServerSearchActivity.class, new Intent().putExtra("keyword", "Harbour"));
        ListAdapter results = ((ListView) found.findViewById(ViewIds.toc_list)).getAdapter();
        assertEquals(1, results.getCount());
        assertEquals("Harbour Coffee", ((Page) results.getItem(0)).getName());

        ServerSearchActivity none = open(ServerSearchActivity.class, new Intent().putExtra("keyword", "qqxzvw"));
        assertEquals(0, ((ListView) none.findViewById(ViewIds.toc_list)).getAdapter().getCount());
        assertEquals(none.getString(StringResources.no_results_found),
                ((TextView) none.findViewById(ViewIds.empty_text)).getText().toString());
    }

    @Test
    public void badgeRequestedOnBrandDetailsOpensBadgeInfo() {
        BrandDetailsActivity details = open(BrandDetailsActivity.class, new Intent().putExtra("pageID", "101"));
        details.findViewById(ViewIds.badge_info).performClick();
        settle();
        assertNotNull(details.badge);
        assertEquals(BadgeInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void badgeInfoShowsAPincodeFromTheServer() {
        BrandDetailsActivity details = open(BrandDetailsActivity.class, new Intent().putExtra("pageID", "102"));
        details.findViewById(ViewIds.badge_info).performClick();
        settle();
        Badge badge = details.badge;
        BadgeInfoActivity info = open(BadgeInfoActivity.class, new Intent().putExtra("badge", badge));
        PincodeView pincode = find(info.getWindow().getDecorView(), PincodeView.class);
        assertNotNull(pincode);
        pincode.reset();
        settle();
        String code = ((TextView) pincode.findViewById(ViewIds.big_pincode)).getText().toString();
        assertTrue(code, code.matches("\\d{4,}"));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static StoreItem item(long type) throws Exception {
        StoreItem item = ModelFactory.getInstance().createStoreItem(new JSONObject()
                .put("id", "item-" + type).put("type_id", type).put("url", "http://localhost:8765/api/link/page/101"));
        item.setStoreID("101");
        return item;
    }

    @Test
    public void dispatchOpensThePdfScreenAndTheLinkGalleryScreen() throws Exception {
        open(ProductDispatchActivity.class, new Intent().putExtra("item", item(13)));
        assertEquals(PDFDetailsActivity.class.getName(), nextStarted().getComponent().getClassName());
        open(ProductDispatchActivity.class, new Intent().putExtra("item", item(16)));
        assertEquals(LinkGalleryDetailsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
