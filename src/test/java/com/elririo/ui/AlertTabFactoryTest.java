/*
 * Checks the tabs AlertTabFactory builds from the skin's nav menu and the intents each tab
 * prepares. Each tab is found by its activity class. An intent for that class is made with the
 * application context, and the tab's prepareIntent fills it from a saved launch intent. The cases
 * are a plain tab, a web-view tab, a tab closed to guests and the scanner row, plus the order that
 * puts the account tab last.
 */
package com.elririo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import com.elririo.ui.activity.InboxActivity;
import com.elririo.ui.activity.InlineBrowserActivity;
import com.elririo.ui.activity.ProductScannerActivity;
import com.elririo.ui.activity.VouchersActivity;
import com.elririo.utils.settings.AlertSkinConfig;
import com.elririo.utils.settings.AlertTabDefinition;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tabs built from the skin's nav_menu, their intents prepared as AlertMainActivity.addTab does. */
@RunWith(RobolectricTestRunner.class)
public class AlertTabFactoryTest {

    /**
     * Returns the first tab for the class and compares classes by identity, so subclasses do not
     * match.
     */
    private static AlertTabDefinition find(List<AlertTabDefinition> tabs, Class<?> activityClass) {
        for (AlertTabDefinition tab : tabs) {
            if (tab.getActivityClass() == activityClass) {
                return tab;
            }
        }
        // A missing tab fails the test here instead of yielding a null that would fail later.
        throw new AssertionError("no tab for " + activityClass);
    }

    private static Intent prepare(AlertTabDefinition tab, Intent saved) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, tab.getActivityClass());
        // The saved intent stands for the one that started the app, and prepareIntent may copy
        // data from it into the new intent.
        tab.prepareIntent(intent, saved);
        return intent;
    }

    @Test
    public void handlersBuildTheIntentOfTheirTab() {
        List<AlertTabDefinition> tabs = AlertTabFactory.buildTabs(AlertSkinConfig.getInstance().getNavMenu());
        // In the list built from this nav menu, the account tab comes last.
        assertEquals(com.elririo.ui.activity.AccountActivity.class, tabs.get(tabs.size() - 1).getActivityClass());

        // plain tab: the inbox passes on the data of the intent that started the app
        AlertTabDefinition inbox = find(tabs, InboxActivity.class);
        Intent saved = new Intent(Intent.ACTION_VIEW, Uri.parse("alert://inbox/7"));
        Intent inboxIntent = prepare(inbox, saved);
        assertEquals(InboxActivity.class.getName(), inboxIntent.getComponent().getClassName());
        assertEquals(Uri.parse("alert://inbox/7"), inboxIntent.getData());
        // The inbox tab has id 0 and is open to guests.
        assertEquals(0, inbox.getId());
        assertTrue(inbox.isAnonymousAllowed());

        // web-view tab: url and title from the nav_menu entry, an id from the web-view range
        AlertTabDefinition web = find(tabs, InlineBrowserActivity.class);
        Intent webIntent = prepare(web, new Intent());
        // The url and title extras come straight from the web tab's nav menu entry.
        assertEquals("http://localhost:8765/", webIntent.getStringExtra("url"));
        assertEquals("Web", webIntent.getStringExtra("title"));
        // The tab extra carries this tab's own id, which is 400 or more.
        assertTrue(webIntent.getIntExtra("tab", -1) >= 400);
        assertEquals(web.getId(), webIntent.getIntExtra("tab", -1));

        // vouchers: a guest may not open it (AlertMainActivity keeps it pending until login)
        AlertTabDefinition vouchers = find(tabs, VouchersActivity.class);
        assertNotNull(vouchers);
        assertFalse(vouchers.isAnonymousAllowed());
        assertFalse(vouchers.isUnverifiedAllowed());
        // The vouchers tab passes 8 as its tab extra.
        assertEquals(8, prepare(vouchers, new Intent()).getIntExtra("tab", -1));

        // the QRScanner row: the scanner screen on a placeholder id, titled by its row
        AlertTabDefinition scanner = find(tabs, ProductScannerActivity.class);
        // The scanner row gets an id of 1000 or more and keeps the title of its row.
        assertTrue(scanner.getId() >= 1000);
        assertEquals("QR Code Reader", scanner.getTitle());
    }
}
