/*
 * Builds the list of tab definitions for the main navigation from configured link entries.
 * buildTabs walks each AlertActivityDef, picks a factory method by its controller type, then
 * overlays the entry's title, icon, icon background colour and optional activity class name. The
 * account tab is held aside and appended last, so the list ends with exactly one account tab
 * whether the configuration names none, one or several. Each factory method fills an
 * AlertTabDefinitionImpl with some of: an activity class, title resource, tag id, action item
 * type, login flags and an intent handler. Web view and placeholder tabs draw their tag ids from
 * two static counters shared by every call.
 */
package com.elririo.ui;

import android.app.Activity;
import android.content.Context;

import com.elririo.ui.activity.AccountActivity;
import com.elririo.ui.activity.BadgesActivity;
import com.elririo.ui.activity.EventsActivity;
import com.elririo.ui.activity.ExplorerActivity;
import com.elririo.ui.activity.GiftCardsActivity;
import com.elririo.ui.activity.InboxActivity;
import com.elririo.ui.activity.InlineBrowserActivity;
import com.elririo.ui.activity.NewsActivity;
import com.elririo.ui.activity.ProductScannerActivity;
import com.elririo.ui.activity.RootCatalogActivity;
import com.elririo.ui.activity.SocialActivity;
import com.elririo.ui.activity.StoreLocatorActivity;
import com.elririo.ui.activity.VouchersActivity;
import com.elririo.ui.activity.WebShopActivity;
import com.elririo.utils.TextHelper;
import com.elririo.utils.log.ActionItemType;
import com.elririo.utils.settings.AlertActivityDef;
import com.elririo.utils.settings.AlertControllerType;
import com.elririo.utils.settings.AlertSkinConfig;
import com.elririo.utils.settings.AlertTabDefinition;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class AlertTabFactory
{
    /**
     * Next tag id for a web view tab, starting at 400 and advancing by one per tab for the life of
     * the process; it is never reset between buildTabs calls.
     */
    private static int nextWebViewId = 400;
    /**
     * Next tag id for a placeholder tab, starting at 1000; this range stays apart from the web
     * view range only while fewer than 600 web view tabs are created.
     */
    private static int nextUniqueId = 1000;

    /**
     * Tag id 2; unlike most factories here, it sets no intent handler.
     */
    public static AlertTabDefinitionImpl createNewsTab()
    {
        AlertTabDefinitionImpl tab = new AlertTabDefinitionImpl();
        tab.setActivityClass(NewsActivity.class);
        tab.setTitleResourceId(StringResources.news);
        tab.setTagId(2);
        tab.setActionItemType(ActionItemType.News);

        return tab;
    }

    /**
     * Returns a new list in input order, leaving out Account entries and any entry whose factory
     * returned null, and ending with the account tab. mainLinks must be non-null and every entry
     * must have a controller type, because a switch on a null enum throws NullPointerException.
     */
    public static List<AlertTabDefinition> buildTabs(List<AlertActivityDef> mainLinks)
    {
        List<AlertTabDefinition> tabs = new ArrayList<AlertTabDefinition>();
        // Default account tab, used unless an Account entry replaces it.
        AlertTabDefinitionImpl account = createAccountTab();

        for (int i = 0; i < mainLinks.size(); i++)
        {
            AlertTabDefinitionImpl tab = null;

            AlertActivityDef entry = mainLinks.get(i);

            AlertControllerType controller = entry.getControllerType();

            // Menu and Explore both map to the explorer tab, so they give identical tabs apart
            // from the overrides applied below.
            switch (controller)
            {
                case Explore:
                    tab = createExplorerTab();
                    break;
                case Events:
                    tab = createEventsTab();
                    break;
                case Social:
                    tab = createSocialTab();
                    break;
                case Stores:
                    tab = createStoresTab();
                    break;
                case Inbox:
                    tab = createInboxTab();
                    break;
                case News:
                    tab = createNewsTab();
                    break;
                case Vouchers:
                    tab = createVouchersTab();
                    break;
                case Badges:
                    tab = createBadgesTab();
                    break;
                case Rewards:
                    tab = createRewardsTab();
                    break;
                case Account:
                    tab = createAccountTab();
                    break;
                // The loyalty factory returns null when its activity class cannot be loaded, and
                // the null check below then drops the entry.
                case Linking:
                    tab = createLoyaltyTab();
                    break;
                case Receipts:
                    tab = createReceiptsTab();
                    break;
                case Shop:
                    tab = createShopTab();
                    break;
                case NativeShop:
                    tab = createNativeShopTab();
                    break;
                case Menu:
                    tab = createExplorerTab();
                    break;
                case GiftCards:
                    tab = createGiftCardsTab();
                    break;
                // Starts from a placeholder, then swaps in the scanner activity and a literal
                // title; an entry name applied below still overrides that title.
                case QRScanner:
                    tab = createPlaceholderTab();
                    tab.setActivityClass(ProductScannerActivity.class);
                    tab.setTitle(TextHelper.getAppString(StringResources.qr_code_reader));
                    break;
                case WebView:
                    tab = createWebViewTab();
                    tab.setUrl(entry.getUrl());
                    break;
                // Like WebView but requires sign-in; unverified and unlinked users are still
                // allowed, as set by createWebViewTab.
                case WebViewWithAuth:
                    tab = createWebViewTab();
                    tab.setUrl(entry.getUrl());
                    tab.setAnonymousAllowed(false);
                    break;
                case Container:
                    tab = createContainerTab();
                    break;
                // Any other controller type gets a placeholder tab with a fresh unique tag id.
                default:
                    tab = createPlaceholderTab();
                    break;
            }

            // Null only comes from the loyalty, rewards and receipts factories when their activity
            // class is absent.
            if (tab != null)
            {
                String name = null;

                // Title precedence: the named string resource first, then the plain name if that
                // lookup gave null; if both are null, the factory's title stays.
                if (TextHelper.isNotBlank(entry.getNameResource()))
                {
                    name = TextHelper.getStringResourceByName(entry.getNameResource());
                }

                if (name == null)
                {
                    name = entry.getName();
                }

                if (name != null)
                {
                    tab.setTitle(name);
                }

                // Copied as-is on every tab, null included.
                tab.setMenuIconResourceName(entry.getIcon());
                tab.setMenuIconBackgroundColor(entry.getIconBackgroundColor());

                // Lets configuration swap in another activity. The catch also covers the
                // ClassCastException from asSubclass when the named class is not an Activity, so a
                // bad name keeps the factory's activity.
                if (TextHelper.isNotBlank(entry.getClassName()))
                {
                    try
                    {
                        Class<?> clazz = Class.forName(entry.getClassName());

                        if (clazz != null)
                        {
                            tab.setActivityClass(clazz.asSubclass(Activity.class));
                        }
                    }
                    catch (Exception e)
                    {
                        // unknown class: keep the default activity
                    }
                }

                // Account entries replace the held account tab instead of joining the list; with
                // several Account entries, the last one wins.
                if (entry.getControllerType() == AlertControllerType.Account)
                {
                    account = tab;
                }
                else
                {
                    tabs.add(tab);
                }
            }
        }

        // Always appended, so the account tab is always last.
        tabs.add(account);

        return tabs;
    }

    /**
     * Tag id 0. The anonymous handler only delegates, and its cast requires the parent's intent to
     * be an AlertActivityIntent.
     */
    public static AlertTabDefinitionImpl createInboxTab()
    {
        AlertTabDefinitionImpl tab = new AlertTabDefinitionImpl();
        tab.setActivityClass(InboxActivity.class);
        tab.setTitleResourceId(StringResources.inbox);
        tab.setTagId(0);
        tab.setActionItemType(ActionItemType.Inbox);

        tab.setIntentHandler(new InboxTabIntentHandler()
        {
            @Override
            public AlertActivityIntent createIntent(Context caller)
            {
                return (AlertActivityIntent) super.createIntent(caller);
            }
        });

        return tab;
    }

    /**
     * Tag id 3. The handler override only delegates and casts the parent's intent.
     */
    public static AlertTabDefinitionImpl createEventsTab()
    {
        AlertTabDefinitionImpl tab = new AlertTabDefinitionImpl();
        tab.setActivityClass(EventsActivity.class);
        tab.setTitleResourceId(StringResources.events);
        tab.setTagId(3);
        tab.setActionItemType(ActionItemType.Event);
        tab.setIntentHandler(new NoOpTabIntentHandler()
        {

            @Override
            public AlertActivityIntent createIntent(Context caller)
            {
                return (AlertActivityIntent) super.createIntent(caller);
            }
        });

        return tab;
    }

    /**
     * Tag id 7. The handler is used directly, with no anonymous subclass.
     */
    public static AlertTabDefinitionImpl createSocialTab()
    {
        AlertTabDefinitionImpl tab = new AlertTabDefinitionImpl();
        tab.setActivityClass(SocialActivity.class);
        tab.setTitleResourceId(StringResources.social);
        tab.setTagId(7);
        tab.setActionItemType(ActionItemType.Social);
        tab.setIntentHandler(new SocialTabIntentHandler());

        return tab;
    }

    /**
     * Tag id 5 with the menu title, shared by the Explore and Menu controller types.
     */
    public static AlertTabDefinitionImpl createExplorerTab()
    {
        AlertTabDefinitionImpl tab = new AlertTabDefinitionImpl();
        tab.setActivityClass(ExplorerActivity.class);
        tab.setTitleResourceId(StringResources.menu);
        tab.setTagId(5);
        tab.setActionItemType(ActionItemType.Menu);

        tab.setIntentHandler(new ExplorerTabIntentHandler()
        {
        });

        return tab;
    }

    /**
     * Tag id 11, the same id the native shop tab uses, so a configuration listing both gives two
     * tabs with equal tags.
     */
    public static AlertTabDefinitionImpl createShopTab()
    {
        AlertTabDefinitionImpl tab = new AlertTabDefinitionImpl();
        tab.setActivityClass(WebShopActivity.class);
        tab.setTitleResourceId(StringResources.shop);
        tab.setTagId(11);
        tab.setActionItemType(ActionItemType.Shop);

        tab.setIntentHandler(new WebShopTabIntentHandler()
        {
            @Override
            public boolean isSuitable(Context caller)
            {
                return super.isSuitable(caller);
            }
        });

        return tab;
    }

    /**
     * Tag id 8. Requires a signed-in, verified user, but allows unlinked ones.
     */
    public static AlertTabDefinitionImpl createVouchersTab()
    {
        AlertTabDefinitionImpl tab = new AlertTabDefinitionImpl();
        tab.setActivityClass(VouchersActivity.class);
        tab.setTitleResourceId(StringResources.vouchers);
        tab.setTagId(8);
        tab.setActionItemType(ActionItemType.Vouchers);
        tab.setAnonymousAllowed(false);
        tab.setUnverifiedAllowed(false);
        tab.setUnlinkedAllowed(true);

        tab.setIntentHandler(new VouchersTabIntentHandler()
        {
            @Override
            public boolean isSuitable(Context caller)
            {
                return super.isSuitable(caller);
            }
        });

        return tab;
    }

    /**
     * Tag id 12. It sets no intent handler and no action item type, and requires sign-in.
     */
    public static AlertTabDefinitionImpl createAccountTab()
    {
        AlertTabDefinitionImpl tab = new AlertTabDefinitionImpl();
        tab.setActivityClass(AccountActivity.class);
        tab.setTitleResourceId(StringResources.account);
        tab.setTagId(12);
        tab.setAnonymousAllowed(false);

        return tab;
    }

    /**
     * The activity is loaded by name, and null is returned if the class is absent. Tag id 9. It
     * allows unverified users but not unlinked ones.
     */
    public static AlertTabDefinitionImpl createLoyaltyTab()
    {
        AlertTabDefinitionImpl tab = new AlertTabDefinitionImpl();

        Class<?> clazz;

        try
        {
            clazz = Class.forName("com.elririo.ui.activity.LoyaltyCardActivity");
        }
        catch (ClassNotFoundException e)
        {
            return null;
        }

        tab.setActivityClass(clazz.asSubclass(Activity.class));
        tab.setTitleResourceId(StringResources.loyalty);
        tab.setTagId(9);
        tab.setActionItemType(ActionItemType.Loyalty);
        tab.setAnonymousAllowed(false);
        tab.setUnverifiedAllowed(true);
        tab.setUnlinkedAllowed(false);

        tab.setIntentHandler(new TabIndex9IntentHandler()
        {
            @Override
            protected boolean isBasicEligibleToLaunch(Context caller)
            {
                if (!super.isBasicEligibleToLaunch(caller))
                {
                    return false;
                }
                else
                {
                    // Beyond the base check, this needs either dining places together with a
                    // loyalty link, or retail places, or sharing. For example, with no dining or
                    // retail places and shares() true, the result is true, because the retail and
                    // sharing clause stands alone.
                    return (AppStateManager.getInstance().isAnyDiningPlacesAvailable() && SettingsManager
                            .getInstance().linksToLoyaltyAccount())
                            || (AppStateManager.getInstance().isAnyRetailPlacesAvailable() || SettingsManager
                            .getInstance().shares());
                }
            }
        });

        return tab;
    }

    /**
     * Rewards activity loaded by name, with null when it is absent. Tag id 16 and the activities
     * title; anonymous, unverified and unlinked users are all refused.
     */
    public static AlertTabDefinitionImpl createRewardsTab()
    {
        AlertTabDefinitionImpl tab = new AlertTabDefinitionImpl();

        Class<?> clazz;

        try
        {
            clazz = Class.forName("com.elririo.ui.activity.RewardsActivity");
        }
        catch (ClassNotFoundException e)
        {
            return null;
        }

        tab.setActivityClass(clazz.asSubclass(Activity.class));
        tab.setTitleResourceId(StringResources.activities);
        tab.setTagId(16);
        tab.setActionItemType(ActionItemType.Rewards);
        tab.setAnonymousAllowed(false);
        tab.setUnverifiedAllowed(false);
        tab.setUnlinkedAllowed(false);

        tab.setIntentHandler(new TabIndex16IntentHandler()
        {
            @Override
            protected boolean isBasicEligibleToLaunch(Context caller)
            {
                if (!super.isBasicEligibleToLaunch(caller))
                {
                    return false;
                }
                else
                {
                    // Launchable once the base check passes and any place is available or sharing
                    // is on.
                    return (AppStateManager.getInstance().isAnyPlacesAvailable() || SettingsManager.getInstance().shares());
                }
            }
        });

        return tab;
    }

    /**
     * Receipts activity loaded by name, with null when it is absent. Tag id 10, and it needs a
     * signed-in, verified user.
     */
    public static AlertTabDefinitionImpl createReceiptsTab()
    {
        AlertTabDefinitionImpl tab = new AlertTabDefinitionImpl();

        Class<?> clazz;

        try
        {
            clazz = Class.forName("com.elririo.ui.activity.ReceiptsActivity");
        }
        catch (ClassNotFoundException e)
        {
            return null;
        }

        tab.setActivityClass(clazz.asSubclass(Activity.class));
        tab.setTitleResourceId(StringResources.receipts);
        tab.setTagId(10);
        tab.setActionItemType(ActionItemType.Receipt);
        tab.setAnonymousAllowed(false);
        tab.setUnverifiedAllowed(false);

        // A missing key defaults to 0, which keeps unlinked users out; any nonzero value, such as
        // 1, lets them in.
        boolean ignoreHookup = AlertSkinConfig.getInstance().getLong("receipt_list/ignore_hookup", 0L) != 0L;
        tab.setUnlinkedAllowed(ignoreHookup);

        tab.setIntentHandler(new ReceiptsTabIntentHandler()
        {
            @Override
            protected boolean isBasicEligibleToLaunch(Context caller)
            {
                if (!super.isBasicEligibleToLaunch(caller))
                {
                    return false;
                }
                else
                {
                    // After the base check, launching also needs shopping to be enabled.
                    return SettingsManager.getInstance().canShop();
                }
            }
        });

        return tab;
    }

    /**
     * Tag id 11, shared with the web shop tab. It is only suitable when the parent check passes
     * and shopping is enabled.
     */
    public static AlertTabDefinitionImpl createNativeShopTab()
    {
        AlertTabDefinitionImpl tab = new AlertTabDefinitionImpl();
        tab.setActivityClass(RootCatalogActivity.class);
        tab.setTitleResourceId(StringResources.shop);
        tab.setTagId(11);
        tab.setActionItemType(ActionItemType.Shop);

        tab.setIntentHandler(new RootCatalogTabIntentHandler()
        {
            @Override
            public boolean isSuitable(Context caller)
            {
                return super.isSuitable(caller) && SettingsManager.getInstance().canShop();
            }
        });

        return tab;
    }

    /**
     * Tag id 6. The suitability override only delegates to the parent.
     */
    public static AlertTabDefinitionImpl createStoresTab()
    {
        AlertTabDefinitionImpl tab = new AlertTabDefinitionImpl();
        tab.setActivityClass(StoreLocatorActivity.class);
        tab.setTitleResourceId(StringResources.stores);
        tab.setTagId(6);
        tab.setActionItemType(ActionItemType.StoreLocator);

        tab.setIntentHandler(new StoreLocatorTabIntentHandler()
        {
            @Override
            public boolean isSuitable(Context caller)
            {
                return super.isSuitable(caller);
            }
        });

        return tab;
    }

    /**
     * Sets only tag id 14: no activity class, title, action item type or intent handler.
     */
    public static AlertTabDefinitionImpl createContainerTab()
    {
        AlertTabDefinitionImpl tab = new AlertTabDefinitionImpl();
        tab.setTagId(14);

        return tab;
    }

    /**
     * Tag id 13. The suitability override only delegates.
     */
    public static AlertTabDefinitionImpl createBadgesTab()
    {
        AlertTabDefinitionImpl tab = new AlertTabDefinitionImpl();
        tab.setActivityClass(BadgesActivity.class);
        tab.setTitleResourceId(StringResources.badges);
        tab.setTagId(13);
        tab.setActionItemType(ActionItemType.Badges);

        tab.setIntentHandler(new BadgesTabIntentHandler()
        {
            @Override
            public boolean isSuitable(Context caller)
            {
                return super.isSuitable(caller);

            }
        });

        return tab;
    }

    /**
     * Tag id 15. Requires a signed-in, verified user but allows unlinked ones, the same flags as
     * the vouchers tab.
     */
    public static AlertTabDefinitionImpl createGiftCardsTab()
    {
        AlertTabDefinitionImpl tab = new AlertTabDefinitionImpl();
        tab.setActivityClass(GiftCardsActivity.class);
        tab.setTitleResourceId(StringResources.gift_cards);
        tab.setTagId(15);
        tab.setActionItemType(ActionItemType.GiftCard);
        tab.setAnonymousAllowed(false);
        tab.setUnverifiedAllowed(false);
        tab.setUnlinkedAllowed(true);
        tab.setIntentHandler(new GiftCardsTabIntentHandler()
        {
            @Override
            public boolean isSuitable(Context caller)
            {
                return super.isSuitable(caller);
            }
        });

        return tab;
    }

    /**
     * Synchronized so that concurrent callers never get the same id. The post-increment returns
     * the current value and then advances it: the first call gives 400, the next 401.
     */
    private synchronized static int allocateWebViewId()
    {
        return nextWebViewId++;
    }

    /**
     * Same scheme as allocateWebViewId, on the placeholder counter: 1000, then 1001.
     */
    private synchronized static int allocateUniqueId()
    {
        return nextUniqueId++;
    }

    /**
     * All three access flags are open and the handler keeps a reference to the tab; the URL is set
     * by the caller after this returns.
     */
    private static AlertTabDefinitionImpl createWebViewTab()
    {
        AlertTabDefinitionImpl tab = new AlertTabDefinitionImpl();
        tab.setTagId(allocateWebViewId());
        tab.setActivityClass(InlineBrowserActivity.class);
        tab.setAnonymousAllowed(true);
        tab.setUnverifiedAllowed(true);
        tab.setUnlinkedAllowed(true);
        tab.setIntentHandler(new InlineBrowserTabIntentHandler(tab));

        return tab;
    }

    /**
     * No activity class is set, so a caller that needs one, such as the QR scanner case, must
     * assign it; only anonymous access is set explicitly.
     */
    private static AlertTabDefinitionImpl createPlaceholderTab()
    {
        AlertTabDefinitionImpl tab = new AlertTabDefinitionImpl();
        tab.setTagId(allocateUniqueId());
        tab.setAnonymousAllowed(true);
        tab.setIntentHandler(new TitleTabIntentHandler(tab));

        return tab;
    }
}
