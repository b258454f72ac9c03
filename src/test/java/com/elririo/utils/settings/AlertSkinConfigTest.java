/*
 * Checks the values AlertSkinConfig reads from the app's skin resource and the tab lookup through
 * AppStateManager, so editing the skin can break these tests. Slash paths, both call forms of
 * getStringAtPath and the defaults for missing keys come first. Next, the nav menu must offer
 * every listed controller type with a drawable icon, and the account sections must open with
 * EditProfile. Last, two tab definitions are stored on the AppStateManager singleton and one is
 * found by its tag id.
 */
package com.elririo.utils.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Values read from res/raw/skin through slash paths, with defaults where the skin is silent. */
@RunWith(RobolectricTestRunner.class)
public class AlertSkinConfigTest {

    @Test
    public void pathsReachNestedValuesAndDefaultsFillTheGaps() {
        AlertSkinConfig skin = AlertSkinConfig.getInstance();
        // Each default passed (0, -1, 1.0) differs from the expected value, so a path that misses
        // the skin fails instead of passing on the default.
        assertEquals(16L, skin.getLong("loyalty/loyalty_card_length", 0L));
        assertEquals(6L, skin.getLong("input_validation/min_password_length", -1L));
        // A delta of 0.0 asks for an exact match, which 0.5 allows because it is exact in binary.
        assertEquals(0.5, skin.getDouble("login/overlay_opacity", 1.0), 0.0);
        // both call forms of getStringAtPath
        assertEquals("0", skin.getStringAtPath("loyalty", "fb", "hide_link"));
        assertEquals("0", skin.getStringAtPath(new String[] { "loyalty", "brand", "separate_create_screen" }));
        // missing keys: "" for strings, the caller's default for numbers
        assertEquals("", skin.getString("loyalty/no_such/key"));
        assertEquals(-1L, skin.getLong("input_validation/no_such_limit", -1L));
        assertEquals("alert://", SettingsManager.getInstance().getDeepLinkPrefix());
    }

    @Test
    public void navMenuOffersEachTabWithAnIconThatExists() {
        Context context = RuntimeEnvironment.getApplication();
        List<AlertActivityDef> menu = AlertSkinConfig.getInstance().getNavMenu();
        // A set: only that each type appears is checked, not order or repeats.
        Set<AlertControllerType> types = new HashSet<AlertControllerType>();
        for (AlertActivityDef def : menu) {
            types.add(def.getControllerType());
            // getIdentifier gives 0 for a name with no drawable; the icon name serves as the
            // failure message.
            assertNotEquals(def.getIcon(), 0, context.getResources().getIdentifier(def.getIcon(), "drawable", context.getPackageName()));
        }
        for (AlertControllerType t : new AlertControllerType[] { AlertControllerType.Inbox, AlertControllerType.News,
                AlertControllerType.Events, AlertControllerType.Explore, AlertControllerType.Stores, AlertControllerType.Social,
                AlertControllerType.Vouchers, AlertControllerType.Linking, AlertControllerType.Receipts,
                AlertControllerType.NativeShop, AlertControllerType.Account, AlertControllerType.Badges,
                AlertControllerType.GiftCards, AlertControllerType.Rewards, AlertControllerType.WebView }) {
            assertTrue(t.name(), types.contains(t));
        }
        List<AccountSection> sections = AlertSkinConfig.getInstance().getAccountSections();
        assertEquals(AlertControllerType.EditProfile, sections.get(0).getRows().get(0).getControllerType());
    }

    @Test
    public void tabDefinitionIsFoundByTheIdItWasGiven() {
        com.elririo.ui.AlertTabDefinitionImpl news = new com.elririo.ui.AlertTabDefinitionImpl();
        news.setTagId(4);
        news.setTitleResourceId(com.elririo.ui.StringResources.news);
        news.setMenuIconResourceName("icon_nav_activity");
        news.setMenuIconBackgroundColor("#FF0000");
        news.setAnonymousAllowed(false);
        com.elririo.ui.AlertTabDefinitionImpl inbox = new com.elririo.ui.AlertTabDefinitionImpl();
        inbox.setTagId(1);
        List<AlertTabDefinition> tabs = new ArrayList<AlertTabDefinition>();
        tabs.add(inbox);
        tabs.add(news);
        AppStateManager.getInstance().setTabDefinitions(tabs);

        // news sits at index 1 of the list, so only a match on tag id 4 finds it.
        AlertTabDefinition found = AppStateManager.getInstance().getTabDefinition(4);
        assertEquals(news, found);
        assertEquals(com.elririo.ui.StringResources.news, found.getTitleResId());
        assertEquals("icon_nav_activity", found.getIconName());
        // The six-digit color comes back with a full alpha byte: #FF0000 gives 0xFFFF0000.
        assertEquals(0xFFFF0000, found.getIconColor());
        assertEquals(false, found.isAnonymousAllowed());
        // This flag is never set on the definition, so true is what the definition gives by
        // default.
        assertEquals(true, found.isUnverifiedAllowed());
    }
}
