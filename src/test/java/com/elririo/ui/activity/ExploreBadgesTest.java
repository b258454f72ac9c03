/*
 * Drives the Explore, store catalogue, brand search, badge and like screens under Robolectric
 * against a local app server that each test starts signed in and stops afterwards. Small helpers
 * build activities, take the next intent the application started, and wait with TestServer.until
 * while asynchronous loads finish. The longer helpers chain these: explore opens a store, category
 * taps one of its sub-categories and opens that list, and openItem follows an item through
 * ProductDispatchActivity to the screen it leads to. Tests read server state back through service
 * requests with force refresh, so a cached list cannot hide a change.
 */
package com.elririo.ui.activity;

import static com.elririo.testing.ViewSearch.withText;
import static com.elririo.testing.ViewSearch.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elririo.model.Badge;
import com.elririo.model.Page;
import com.elririo.model.store.Order;
import com.elririo.model.store.StoreItem;
import com.elririo.model.store.WalletItemType;
import com.elririo.services.LikeRequest;
import com.elririo.services.ServiceFactory;
import com.elririo.services.TicketListType;
import com.elririo.services.UserBadgesRequest;
import com.elririo.services.UserStoresRequest;
import com.elririo.testing.TestServer;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.StoreDetailFragment;
import com.elririo.ui.container.StoreListFragment;
import com.elririo.ui.view.FBLikeWebView;
import com.elririo.ui.view.PincodeView;
import com.elririo.ui.view.ViewPagerWithIndicator;
import com.elririo.utils.BitmapUtils;
import com.facebook.AccessToken;
import com.facebook.Session;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

/**
 * Explore, pages and badges, signed in against the app server's replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreBadgesTest {
    /**
     * Set in signIn and stopped in stopServer, so each test begins with its own running server and
     * signed-in account.
     */
    private AppServer server;

    /**
     * Runs before every test; every helper below assumes the session it signs in.
     */
    @Before
    public void signIn() throws Exception {
        server = TestServer.startSignedIn();
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the Facebook test login and the active session keeps the login set by the
        // like-button test from carrying into the next test in the same process.
        Session.setTestLogin(null);
        Session.setActiveSession(null);
    }

    /**
     * setup() creates, starts and resumes the activity, so its views exist and the loads its
     * onCreate begins are already under way when it returns.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Takes, and so removes, the next intent from the application's queue of started activities.
     * Each call uses one up, so calls must come in the order the starts happened; the result is
     * null when nothing is queued.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    /**
     * Reads the text of the TextView with this id under the given view; the cast fails if that
     * view is not a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The Explore list's stores, once it holds this many. */
    private static ListView stores(ExplorerActivity explorer, int count) throws Exception {
        // The list fragment is looked up by its class name as the tag, so it must have been added
        // under that tag.
        StoreListFragment stores = (StoreListFragment) explorer.getSupportFragmentManager()
                .findFragmentByTag(StoreListFragment.class.getName());
        ListView list = (ListView) stores.getView().findViewById(ViewIds.store_list);
        // Waits for exactly count rows; a different final count keeps the condition false.
        TestServer.until(() -> list.getAdapter().getCount() == count);
        return list;
    }

    /** The cell of the shown store's catalogue that names this sub-category, or null while none does. */
    private static View cell(ExplorerActivity explorer, String name) {
        StoreDetailFragment store = (StoreDetailFragment) explorer.getSupportFragmentManager()
                .findFragmentByTag(StoreDetailFragment.class.getName());
        // The detail fragment or its view can still be missing while the store is being shown, and
        // any missing link yields null so that the caller's until polls again.
        ListView catalog = store == null || store.getView() == null ? null : (ListView) store.getView().findViewById(ViewIds.catalog_list);
        // Scanning starts at row 1, so row 0 is never matched. Each row view is built fresh from
        // the adapter with no recycled view, and the parent of the matching text is returned as
        // the view to click.
        for (int row = 1; catalog != null && catalog.getAdapter() != null && row < catalog.getAdapter().getCount(); row++) {
            View found = withText(catalog.getAdapter().getView(row, null, catalog), name);
            if (found != null) return (View) found.getParent();
        }
        return null;
    }

    /** Explore, with the store of this name opened. */
    private static ExplorerActivity explore(String storeName) throws Exception {
        ExplorerActivity explorer = open(ExplorerActivity.class, new Intent());
        ListView list = stores(explorer, 3);
        // Linear search by name over the three rows; a name not among them runs getItem past the
        // end.
        int at = 0;
        while (!storeName.equals(((Page) list.getAdapter().getItem(at)).getName())) at++;
        // Passing the row index as both position and id opens that store's details, which cell
        // then reads.
        list.performItemClick(null, at, at);
        return explorer;
    }

    /** The item list of the shown store's sub-category of this name, once it holds items. */
    private static ListView category(ExplorerActivity explorer, String name) throws Exception {
        // A one-element array lets the lambda hand back the cell it found, since a lambda can only
        // capture effectively final locals.
        View[] cell = new View[1];
        TestServer.until(() -> (cell[0] = cell(explorer, name)) != null);
        cell[0].performClick();
        // The click must start StoreCategoryActivity, and that is checked before the same intent
        // is used to build it.
        Intent category = nextStarted();
        assertEquals(StoreCategoryActivity.class.getName(), category.getComponent().getClassName());
        ListView items = list(open(StoreCategoryActivity.class, category), ViewIds.store_item);
        // Waits for at least one item, so a category with no items keeps this waiting.
        TestServer.until(() -> items.getAdapter().getCount() > 0);
        return items;
    }

    /** Taps an item of a category list: the dispatch, then the screen of its type that it opens. */
    private static Activity openItem(ListView items, int i, Map<Long, String> opened) throws Exception {
        // The tap starts ProductDispatchActivity, which is built from the taken intent. It starts
        // the item's screen asynchronously, so the queue is peeked without consuming anything
        // until that start appears, and only then taken.
        items.performItemClick(null, i, i);
        Intent dispatch = nextStarted();
        assertEquals(ProductDispatchActivity.class.getName(), dispatch.getComponent().getClassName());
        open(ProductDispatchActivity.class, dispatch);
        TestServer.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent screen = nextStarted();
        // The screen class is resolved by reflection from the intent so that any screen type can
        // be built. isFinishing false shows the screen stayed open, and the class name serves as
        // the failure message.
        Activity shown = open(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen);
        assertFalse(screen.getComponent().getClassName(), shown.isFinishing());
        // Maps item type id to screen simple name. A later item of the same type overwrites the
        // earlier entry, so the map keeps one screen per type.
        if (opened != null) opened.put(((StoreItem) dispatch.getSerializableExtra("item")).getTypeId(), shown.getClass().getSimpleName());
        return shown;
    }

    /**
     * Opens the store from Explore, then each named sub-category of its catalogue and each item
     * listed there, and notes the screen each item type opens (and that it opens).
     */
    private static void walk(String storeName, Map<Long, String> opened, String... categories) throws Exception {
        // Each store gets a fresh Explore activity, and every item of every named category is
        // opened in the order given.
        ExplorerActivity explorer = explore(storeName);
        for (String name : categories) {
            ListView items = category(explorer, name);
            for (int i = 0; i < items.getAdapter().getCount(); i++) openItem(items, i, opened);
        }
    }

    @Test
    public void exploreLeadsThroughEachStoresCategoriesToItemsThatOpenTheScreenOfTheirType() throws Exception {
        // Corner Books joins the two stores a new account likes.
        LikeRequest like = ServiceFactory.getInstance().createLikeRequest();
        like.setPageId("102");
        TestServer.call(like);
        // A TreeMap orders the keys numerically, so toString gives a fixed order to compare with
        // the expected string.
        Map<Long, String> opened = new TreeMap<>();
        walk("Harbour Coffee", opened, "Beans", "Coffee bar", "Watch and listen", "Pictures");
        walk("Lantern Hall", opened, "Shows", "Guides");
        walk("Corner Books", opened, "Cards and vouchers", "This week");
        // One entry per item type met across the three stores. Routing any type to another screen
        // changes this string.
        assertEquals("{7=MediaPlayerActivity, 9=MediaPlayerActivity, 10=ContentDetailsActivity, 11=OfferDetailsActivity, "
                + "12=PhotoGalleryActivity, 13=PDFDetailsActivity, 14=InlineBrowserActivity, 15=AlertMainActivity, "
                + "19=InlineBrowserActivity, 20=LinkGalleryDetailsActivity, 22=InlineBrowserActivity, 24=LinkGiftCardActivity}",
                opened.toString());
    }

    /** An opened product's action once its details have loaded. */
    private static TextView action(Activity shown) throws Exception {
        // A null productRequest is taken to mean the product has loaded. The cast assumes the
        // opened screen is an OfferDetailsActivity.
        TestServer.until(() -> ((OfferDetailsActivity) shown).productRequest == null);
        return shown.findViewById(ViewIds.purchase_button);
    }

    /**
     * Explore's Espresso (one a person) can be claimed, and shows the claim limit once the user
     * holds one; a priced product offers Buy Now.
     */
    @Test
    public void exploresProductsCanBeClaimedOrBoughtUpToTheirLimit() throws Exception {
        LikeRequest like = ServiceFactory.getInstance().createLikeRequest();
        like.setPageId("102");
        TestServer.call(like);
        // The first item under Corner Books' "Cards and vouchers" has a price, so its button reads
        // Buy Now.
        assertEquals("Buy Now", action(openItem(category(explore("Corner Books"), "Cards and vouchers"), 0, null)).getText().toString());
        Activity espresso = openItem(category(explore("Harbour Coffee"), "Coffee bar"), 0, null);
        TextView claim = action(espresso);
        assertEquals("Claim Now", claim.getText().toString());
        assertTrue(claim.isEnabled());
        claim.performClick();
        // The claim screen is built from the intent the product screen started, using
        // InboxOfferTest's helper.
        ClaimCouponActivity claiming = InboxOfferTest.next(espresso, ClaimCouponActivity.class);
        claiming.findViewById(ViewIds.cont).performClick();
        TestServer.until(claiming::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(claiming).getResultCode());
        // The voucher it leaves shows the product's image and can be gifted.
        Order voucher = WalletTest.wallet(TicketListType.Active, WalletItemType.Ticket).get(0);
        assertTrue(BitmapUtils.getOrderTitle(voucher).endsWith("product-301.png"));
        assertTrue(Robolectric.buildActivity(VoucherDetailsActivity.class, new Intent().putExtra("order", voucher)).setup().get().isShareable());
        // Opening the product again, from a new Explore activity, reloads it now that the user
        // holds one. The button shows the limit text and is disabled.
        TextView again = action(openItem(category(explore("Harbour Coffee"), "Coffee bar"), 0, null));
        assertEquals(espresso.getString(StringResources.reach_claim_limit), again.getText().toString());
        assertFalse(again.isEnabled());
    }

    /**
     * Fetches the user's stores with force refresh so the server's current list is read, not a
     * cache, and reports whether one has this id. Checked exceptions become AssertionError so this
     * can run inside until lambdas.
     */
    private static boolean storesHold(String pageId) {
        try {
            UserStoresRequest stores = ServiceFactory.getInstance().createUserStoresRequest();
            stores.setForceRefresh(true);
            for (Object page : (List<?>) TestServer.call(stores)) {
                if (pageId.equals(((Page) page).getId())) return true;
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The like button's page script reports the like state to the app through its "Android" bridge. */
    private static void likeStateReported(WebView likeButton, String state) throws Exception {
        // Robolectric's shadow keeps the objects added under each interface name. The named method
        // is called reflectively, as the page script would call it, and setAccessible allows the
        // call when the bridge class is not public.
        Object bridge = shadowOf(likeButton).getJavascriptInterface("Android");
        Method report = bridge.getClass().getMethod(state);
        report.setAccessible(true);
        report.invoke(bridge);
    }

    @Test
    public void thePageOfTheNewsTabIsUnlikedAndLikedThroughItsLikeButton() throws Exception {
        // A test Facebook access token lets the social screen's login go ahead; stopServer clears
        // it again.
        Session.setTestLogin(AccessToken.createFromExistingAccessToken("fb-token", null, null, null, null));
        SocialActivity social = open(SocialActivity.class, new Intent());
        TestServer.until(() -> social.findViewById(ViewIds.login) != null && social.findViewById(ViewIds.login).isShown());
        social.findViewById(ViewIds.login).performClick();
        // The like button appears only after login. The WebView inside FBLikeWebView is the one
        // that holds the bridge.
        TestServer.until(() -> find(social.getWindow().getDecorView(), FBLikeWebView.class) != null);
        WebView likeButton = find(find(social.getWindow().getDecorView(), FBLikeWebView.class), WebView.class);
        // The news tab shows the first of the user's pages, Harbour Coffee, which a new account likes.
        assertTrue(storesHold("101"));
        // showNoLike should make the app unlike page 101 on the server. Polling until storesHold
        // turns false waits for that asynchronous update, and showLike then restores the like.
        likeStateReported(likeButton, "showNoLike");
        TestServer.until(() -> !storesHold("101"));
        likeStateReported(likeButton, "showLike");
        TestServer.until(() -> storesHold("101"));
    }

    @Test
    public void serverSearchFindsASeededBrandAndNothingForNonsense() throws Exception {
        ServerSearchActivity found = open(ServerSearchActivity.class, new Intent().putExtra("keyword", "Harbour"));
        // Waits first for the adapter to hold one result and later for one laid-out row, since
        // adapter data and on-screen children update at different times.
        TestServer.until(() -> list(found, ViewIds.toc_list).getAdapter().getCount() == 1);
        assertEquals("Harbour Coffee", ((Page) list(found, ViewIds.toc_list).getAdapter().getItem(0)).getName());
        TestServer.until(() -> list(found, ViewIds.toc_list).getChildCount() == 1);

        // A keyword that matches nothing should leave the adapter empty and show the no-results
        // text in the empty view.
        ServerSearchActivity none = open(ServerSearchActivity.class, new Intent().putExtra("keyword", "qqxzvw"));
        String nothing = none.getString(StringResources.no_results_found);
        TestServer.until(() -> nothing.equals(text(none.getWindow().getDecorView(), ViewIds.empty_text)));
        assertEquals(0, list(none, ViewIds.toc_list).getAdapter().getCount());
    }

    /** Requests the page's badge on its details screen, as the brand search hands it on; returns the badge info it opens. */
    private static Intent requestBadge(String pageId) throws Exception {
        // The page must have loaded and the badge info view must have its click listener before
        // the click can request the badge.
        BrandDetailsActivity details = open(BrandDetailsActivity.class, new Intent().putExtra("pageID", pageId));
        TestServer.until(() -> details.page != null && details.findViewById(ViewIds.badge_info).hasOnClickListeners());
        details.findViewById(ViewIds.badge_info).performClick();
        // details.badge is set once the server has answered. Only then has BadgeInfoActivity been
        // started with the badge in its intent.
        TestServer.until(() -> details.badge != null);
        Intent info = nextStarted();
        assertEquals(BadgeInfoActivity.class.getName(), info.getComponent().getClassName());
        return info;
    }

    @Test
    public void badgeRequestedOnBrandDetailsIsListedAndLongPressDeletesIt() throws Exception {
        Badge badge = (Badge) requestBadge("101").getSerializableExtra("badge");

        BadgesActivity badges = open(BadgesActivity.class, new Intent());
        ListView list = list(badges, ViewIds.badge_list);
        // The request row, then the badge.
        TestServer.until(() -> list.getAdapter().getCount() == 2);
        // Row 1 must be the badge that was requested, matched by badge id.
        assertEquals(badge.getBadgeId(), ((Badge) list.getAdapter().getItem(1)).getBadgeId());

        // Long-presses position 1, the badge row and not the request row. The listener is called
        // directly with a null view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete the adapter is expected to empty entirely, the request row included.
        TestServer.until(() -> list.getAdapter().getCount() == 0);
        // The server's badge list, fetched with force refresh, must also be empty, so the delete
        // reached the server and was not only removed on screen.
        TestServer.until(() -> {
            try {
                UserBadgesRequest held = ServiceFactory.getInstance().createUserBadgesRequest();
                held.setForceRefresh(true);
                return ((List<?>) TestServer.call(held)).isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void addingABadgeSearchesTheUsersPagesByNameAndHandsAKeywordToTheServerSearch() throws Exception {
        BadgesActivity badges = open(BadgesActivity.class, new Intent());
        View add = badges.findViewById(ViewIds.add_badge);
        // The add button is shown only once the badges screen has finished loading, so the click
        // waits for it.
        TestServer.until(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        Intent search = nextStarted();
        assertEquals(BrandSearchActivity.class.getName(), search.getComponent().getClassName());

        BrandSearchActivity brands = open(BrandSearchActivity.class, search);
        ListView results = list(brands, ViewIds.search_result_list);
        // Before any text is typed, the list holds two rows.
        assertEquals(2, results.getAdapter().getCount());
        ((EditText) brands.findViewById(ViewIds.search_box)).setText("lan");
        // Lantern Hall, then the row that searches the server for the text, both on screen.
        assertEquals(2, results.getAdapter().getCount());
        TestServer.until(() -> results.isShown() && results.getChildCount() == 2);
        // Each row is clicked with a freshly built view. Row 0 opens the details of page 103, and
        // row 1 hands the typed text on as the keyword.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        Intent details = nextStarted();
        assertEquals(BrandDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("103", details.getStringExtra("pageID"));
        results.performItemClick(results.getAdapter().getView(1, null, results), 1, 1);
        Intent server = nextStarted();
        assertEquals(ServerSearchActivity.class.getName(), server.getComponent().getClassName());
        assertEquals("lan", server.getStringExtra("keyword"));
    }

    @Test
    public void badgeInfoShowsAPincodeFromTheServer() throws Exception {
        // Builds the badge info screen from the intent requestBadge returns, with the badge of
        // page 102 in it.
        BadgeInfoActivity info = open(BadgeInfoActivity.class, requestBadge("102"));
        PincodeView pincode = find(info.getWindow().getDecorView(), PincodeView.class);
        assertNotNull(pincode);
        // The QR code comes first; swiping on to the pin code fetches one.
        ((ViewPagerWithIndicator) info.findViewById(ViewIds.available_methods)).getViewPager().setCurrentItem(1);
        // Polls until the big pin view shows at least four digits, meaning the server's pin code
        // has arrived.
        TestServer.until(() -> text(pincode, ViewIds.big_pincode).matches("\\d{4,}"));
    }
}
