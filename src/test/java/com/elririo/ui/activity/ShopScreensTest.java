/*
 * Drives the shop screens under Robolectric against a signed-in TestServer: browsing categories,
 * keyword and product-code search, the scanner's keypad, cart, sorting, filtering and checkout.
 * Each test builds activities with Robolectric.buildActivity and follows screen changes through
 * the Intents that shadows record, building the next screen from the intent the last one started.
 * TestServer.until blocks each step until the UI reflects the server's answer, and TestServer.call
 * runs service requests directly to set up data. The cart reached through
 * CartManager.getInstance() is shared state, so tests that touch it clear it first, and tests that
 * stop the server start a new one before tearDown.
 */
package com.elririo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elririo.model.ModelFactory;
import com.elririo.model.receipt.Receipt;
import com.elririo.model.shop.CartManager;
import com.elririo.model.shop.ShopCategory;
import com.elririo.model.shop.ShopItem;
import com.elririo.model.shop.ShopProduct;
import com.elririo.model.shop.ShoppingCart;
import com.elririo.services.ServiceFactory;
import com.elririo.services.shop.CategoryRequest;
import com.elririo.services.shop.ProductService;
import com.elririo.testing.TestServer;
import com.elririo.testing.ViewSearch;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.ShopOptionFilterFragment;
import com.elririo.ui.container.ShopSortOptionFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * The shop's screens, signed in, against the shop server of the app server's replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {

    /**
     * Reassigned by the tests that stop the server mid-test, so tearDown always has a running
     * server to stop.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh signed-in server per test, so each test starts from the server's own catalogue
        // and empty receipts.
        server = TestServer.startSignedIn();
    }

    @After
    public void tearDown() {
        // Stops whichever server the test left in the field, including one a failure test
        // restarted.
        server.stop();
    }

    /**
     * Keeps the products' order, so assertions on the returned list also check the order the
     * screen holds.
     */
    private static List<String> names(List<ShopProduct> products) {
        List<String> names = new ArrayList<String>();
        for (ShopProduct p : products) names.add(p.getName());
        return names;
    }

    /**
     * Store 101's top categories come first; the first page then lists Clothing's two
     * sub-categories, and tapping the first, Shirts, starts a product list of three shirts.
     */
    @Test
    public void theShopTabLeadsThroughACategoryToItsProducts() throws Exception {
        final RootCatalogActivity shop = Robolectric.buildActivity(RootCatalogActivity.class,
                new Intent().putExtra("storeID", "101")).setup().get();
        // Top-level names must arrive in server order, Clothing then Home, before the page can be
        // checked.
        TestServer.until(() -> shop.categoryNames.equals(Arrays.asList("Clothing", "Home")));
        // The first page shows Clothing's sub-categories.
        final ListView clothing = (ListView) shop.findViewById(ViewIds.catalog_list);
        // The list's adapter fills after the first category's children load, so the count is
        // waited on rather than read at once.
        TestServer.until(() -> clothing.getAdapter().getCount() == 2);
        assertEquals("Shirts", ((ShopItem) clothing.getAdapter().getItem(0)).getName());
        // Position 0 is the Shirts row checked above; a null view is enough for the click listener
        // here.
        clothing.performItemClick(null, 0, 0);
        // Only peeks, so the intent stays queued for getNextStartedActivity on the next line.
        TestServer.until(() -> Shadows.shadowOf(shop).peekNextStartedActivity() != null);
        final ProductsActivity products = Robolectric.buildActivity(ProductsActivity.class,
                Shadows.shadowOf(shop).getNextStartedActivity()).setup().get();
        // Both conditions are needed: loading clears when the request ends, and the adapter count
        // confirms the rows reached the list.
        TestServer.until(() -> !products.loading && products.productAdapter.getCount() == 3);
        assertEquals(Arrays.asList("Linen Shirt", "Denim Shirt", "Polo Shirt"), names(products.products));
    }

    /** A tapped category that fails to load ends the wait dialog with the network error. */
    @Test
    public void aTappedCategoryThatFailsToLoadEndsTheWaitWithTheNetworkError() throws Exception {
        // Same start as the browsing test, so the tap below is on a loaded Clothing list.
        final RootCatalogActivity shop = Robolectric.buildActivity(RootCatalogActivity.class,
                new Intent().putExtra("storeID", "101")).setup().get();
        TestServer.until(() -> shop.categoryNames.equals(Arrays.asList("Clothing", "Home")));
        final ListView clothing = (ListView) shop.findViewById(ViewIds.catalog_list);
        TestServer.until(() -> clothing.getAdapter().getCount() == 2);
        // With the server down, the category request the tap starts can only fail.
        server.stop();
        clothing.performItemClick(null, 0, 0);
        // Waits for the toast text to equal the app's network_error string rather than a fixed
        // wording.
        TestServer.until(() -> shop.getString(StringResources.network_error).equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is the wait dialog the tap opened; it must be dismissed after the
        // failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Restarts a server so tearDown's stop call has one to stop.
        server = TestServer.start();
    }

    /** On a sub-category list too, a tapped category that fails to load closes its wait dialog. */
    @Test
    public void aTappedSubCategoryThatFailsToLoadClosesTheWait() throws Exception {
        // Real category objects from the server, so the intent carries what the app itself would
        // pass.
        ShopCategory clothing = child(null, "Clothing");
        ArrayList<ShopCategory> subCategories = new ArrayList<ShopCategory>(Arrays.asList(child(clothing, "Shirts"), child(clothing, "Hats")));
        final ProductCategoryListActivity list = Robolectric.buildActivity(ProductCategoryListActivity.class, new Intent().putExtra("pageID", "101")
                .putExtra("storeCategory", clothing).putExtra("storeCategoryList", subCategories)).setup().get();
        // Stopped after setup, so the list shows the passed sub-categories but any request from a
        // tap fails.
        server.stop();
        ListView rows = (ListView) list.findViewById(ViewIds.list);
        // Position 1 is Hats, the second sub-category given in the intent.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        // On this screen the failure shows as the loading_fail text in the empty view instead of a
        // toast.
        TestServer.until(() -> list.getString(StringResources.loading_fail).equals(
                ((TextView) list.emptyView.findViewById(ViewIds.empty_text)).getText().toString()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Restarted so tearDown has a server to stop.
        server = TestServer.start();
    }

    @Test
    public void aKeywordSearchListsTheMatchingProducts() throws Exception {
        // A keyword without isSKU runs a product search that stays on the list.
        Intent intent = new Intent().putExtra("keyword", "shirt").putExtra("pageID", "101");
        final ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class, intent).setup().get();
        // Products is null or empty until the search returns, so both are checked.
        TestServer.until(() -> activity.products != null && !activity.products.isEmpty());
        assertEquals(Arrays.asList("Linen Shirt", "Denim Shirt", "Polo Shirt"), names(activity.products));
        // The adapter must hold as many rows as the three products.
        assertEquals(3, activity.productAdapter.getCount());
    }

    @Test
    public void aTypedProductCodeOpensThatProductsDetails() throws Exception {
        // isSKU makes the keyword a product code: a single match opens its details and the list
        // screen finishes.
        Intent intent = new Intent().putExtra("keyword", "HT-1004").putExtra("isSKU", true).putExtra("pageID", "101");
        final ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class, intent).setup().get();
        // Finishing is the sign that the lookup ended and the next screen was started.
        TestServer.until(() -> activity.isFinishing());
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The details screen receives the product under the "item" extra.
        assertEquals("Sun Hat", ((ShopProduct) next.getSerializableExtra("item")).getName());
    }

    @Test
    public void enterManuallyOnTheShopsScannerTakesATypedCodeToThatProduct() throws Exception {
        // The scanner is reached from the shop tab's scan button; its result returns to the shop,
        // which starts the code lookup.
        final RootCatalogActivity shop = Robolectric.buildActivity(RootCatalogActivity.class,
                new Intent().putExtra("storeID", "101")).setup().get();
        shop.findViewById(ViewIds.scan_button).performClick();
        Intent scan = Shadows.shadowOf(shop).getNextStartedActivity();
        ProductScannerActivity scanner = Robolectric.buildActivity(ProductScannerActivity.class, scan).setup().get();
        // Back from the keypad, the switch reads as it did at first.
        TextView toggle = (TextView) scanner.findViewById(ViewIds.bcr_btn_switch);
        // The label is read before any click so the two clicks below can be compared with it.
        String label = toggle.getText().toString();
        toggle.performClick();
        toggle.performClick();
        assertEquals(label, toggle.getText().toString());
        // A third click, an odd count, leaves the keypad showing.
        toggle.performClick();
        assertTrue(scanner.findViewById(ViewIds.keypad_frame).isShown());
        // Feeds keys straight to the keypad's listener instead of clicking keyboard views.
        ScannerKeyboardActionListener keys = new ScannerKeyboardActionListener(scanner);
        // Each char widens to its character code, the primary code onKey receives for that key.
        for (char c : "0012345000042".toCharArray()) keys.onKey(c, null);
        // Done submits the typed code; the scanner then finishes with a result.
        keys.onKey(Keyboard.KEYCODE_DONE, null);
        // The scanner must finish for its result code and intent to be set.
        assertTrue(scanner.isFinishing());
        // Delivers the scanner's result to the shop as if it had returned, which makes the shop
        // start the lookup screen.
        Shadows.shadowOf(shop).receiveResult(scan, Shadows.shadowOf(scanner).getResultCode(), Shadows.shadowOf(scanner).getResultIntent());
        final ProductsActivity lookup = Robolectric.buildActivity(ProductsActivity.class,
                Shadows.shadowOf(shop).getNextStartedActivity()).setup().get();
        // A code lookup finishes once it opens the product, here the one the assertion names.
        TestServer.until(() -> lookup.isFinishing());
        assertEquals("Sun Hat", ((ShopProduct) Shadows.shadowOf(lookup).getNextStartedActivity().getSerializableExtra("item")).getName());
    }

    /** Types the code in the QR Code Reader tab's keypad and hands the main screen what it starts. */
    private static void typeInQrTab(ActivityController<AlertMainActivity> host, String code) {
        // Finds the left menu's row by its visible text.
        View row = ViewSearch.withText(host.get().findViewById(ViewIds.left_menus), "QR Code Reader");
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        // The row's click makes the scanner the main screen's current activity.
        ProductScannerActivity scanner = (ProductScannerActivity) host.get().getCurrentActivity();
        // The switch toggles, so it is clicked only when the keypad is hidden; clicking a shown
        // keypad would hide it.
        if (!scanner.findViewById(ViewIds.keypad_frame).isShown()) scanner.findViewById(ViewIds.bcr_btn_switch).performClick();
        // The field is cleared key by key before typing, so a code left from an earlier call does
        // not prefix the new one.
        ScannerKeyboardActionListener keys = new ScannerKeyboardActionListener(scanner);
        while (scanner.manualCodeField.length() > 0) keys.onKey(Keyboard.KEYCODE_DELETE, null);
        for (char c : code.toCharArray()) keys.onKey(c, null);
        // Done ends the entry; the scanner then starts an intent through the application, not
        // through the host.
        keys.onKey(Keyboard.KEYCODE_DONE, null);
        // Hands that started intent to the main screen as a new intent, which is how it routes the
        // code to the shop tab.
        host.newIntent(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Runs the product lookup the shop tab started and gives the product it opened. */
    private static String lookedUpProduct() throws Exception {
        // The lookup is started through the application, so the wait and the intent come from the
        // application's shadow.
        TestServer.until(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        final ProductsActivity lookup = Robolectric.buildActivity(ProductsActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Finishing means the lookup found one product and started its details.
        TestServer.until(() -> lookup.isFinishing());
        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class,
                Shadows.shadowOf(lookup).getNextStartedActivity()).setup().get();
        // A details screen that finished at once would mean it could not show the product.
        assertFalse(details.isFinishing());
        return details.product.getName();
    }

    @Test
    public void eachCodeTypedInTheQrTabIsLookedUpInTheStoreTheShopTabShows() throws Exception {
        // A controller is kept rather than just the activity, so typeInQrTab can send it new
        // intents.
        ActivityController<AlertMainActivity> host = Robolectric.buildActivity(AlertMainActivity.class).setup();
        // The main screen's tabs are set up as the app does before any tab is used.
        com.elririo.ui.StartApp.hostTabs(host.get());
        typeInQrTab(host, "0012345000059");
        // The main screen takes the code to its shop tab, where the user picks the store.
        final RootCatalogActivity shop = (RootCatalogActivity) host.get().getCurrentActivity();
        // With a code pending, the shop tab shows its store list for the user to choose from.
        final ListView stores = (ListView) shop.findViewById(ViewIds.store_list);
        // The null check guards the case where the tab does not show a store list.
        TestServer.until(() -> stores != null && stores.getAdapter().getCount() > 0);
        // Choosing the first store lets the pending code be looked up in it.
        stores.performItemClick(null, 0, 0);
        // The first code resolves to the mug in the chosen store.
        assertEquals("Coffee Mug", lookedUpProduct());
        // A later code is looked up in the store the shop tab now holds.
        typeInQrTab(host, "0012345000011");
        // No store is picked this time, so the lookup uses the store the shop tab kept from the
        // first code.
        assertEquals("Linen Shirt", lookedUpProduct());
    }

    @Test
    public void anUnknownProductCodeEndsInNotFound() throws Exception {
        // A code the server has no product for, sent as a product-code search.
        Intent intent = new Intent().putExtra("keyword", "0099999999999").putExtra("isSKU", true).putExtra("pageID", "101");
        final ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class, intent).setup().get();
        // The screen finishes even when nothing matched, so the wait does not hang.
        TestServer.until(() -> activity.isFinishing());
        // The failure is reported by a toast with this exact text.
        assertEquals("Product not found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoOfAVariantGoIntoTheCartFromTheProductDetails() throws Exception {
        // Empties the shared cart so the counts below come only from this test.
        CartManager.getInstance().clearCart();
        final ProductsActivity list = Robolectric.buildActivity(ProductsActivity.class,
                new Intent().putExtra("keyword", "Denim").putExtra("pageID", "101")).setup().get();
        TestServer.until(() -> list.products != null && !list.products.isEmpty());
        // The first product of the Denim search is handed to the details screen.
        ShopProduct denim = list.products.get(0);

        final ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class,
                new Intent().putExtra("item", denim).putExtra("pageID", "101")).setup().get();
        // The details screen's load is taken as ended once productService is null and the add
        // button is enabled.
        TestServer.until(() -> details.productService == null && details.addToCartButton.isEnabled());
        Spinner quantity = (Spinner) details.findViewById(ViewIds.quantity);
        // Index 1 is the second entry of the quantity spinner; the assertion below shows it adds
        // two.
        quantity.setSelection(1);
        details.addToCartButton.performClick();
        final ShoppingCart cart = CartManager.getInstance().getCart();
        // Adding is asynchronous, so the cart's quantity is waited on; two of one variant make one
        // cart line.
        TestServer.until(() -> cart.getTotalQuantity() == 2);
        assertEquals(1, cart.getItemCount());
        // Two units totalling 110.0 means a unit price of 55.0.
        assertEquals(110.0, cart.getTotalPrice(), 0.001);
    }

    @Test
    public void theCartShowsItsTotalAndRemovingALineEmptiesIt() throws Exception {
        // Empties the shared cart so the badge and total count only this test's items.
        CartManager.getInstance().clearCart();
        ActivityController<ProductsActivity> shown = Robolectric.buildActivity(ProductsActivity.class,
                new Intent().putExtra("keyword", "Travel").putExtra("pageID", "101")).setup();
        final ProductsActivity list = shown.get();
        TestServer.until(() -> list.products != null && !list.products.isEmpty());
        // The first product of the Travel search is the one added three times below.
        ShopProduct mug = list.products.get(0);
        CartManager.getInstance().addItems(Arrays.asList(
                ModelFactory.getInstance().createShoppingCartItem(mug, mug.getDefaultVariant(), 3)), null);
        // Back on the list, its cart badge counts the items.
        shown.pause().stop().restart().start().resume();
        // cartView is private, so reflection reads it to find the badge's title view.
        final TextView badge = (TextView) ((View) ReflectionHelpers.getField(list, "cartView")).findViewById(ViewIds.title);
        // The badge appears only with items and shows the total quantity, three here.
        TestServer.until(() -> badge.isShown() && badge.getText().toString().equals("3"));
        // Leaves the list stopped while the cart screen runs, so it can later be restarted like a
        // returning screen.
        shown.pause().stop();

        final ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        final TextView total = (TextView) cart.findViewById(ViewIds.order_total);
        // Only checks that "42" appears in the formatted total, whatever currency formatting wraps
        // it.
        TestServer.until(() -> total.getText().toString().contains("42"));
        // Removes the only line, the first child of the items container.
        cart.itemsContainer.getChildAt(0).findViewById(ViewIds.remove_item).performClick();
        // The cart empties on its own schedule, so the count is waited on before the view is
        // checked.
        TestServer.until(() -> CartManager.getInstance().getCart().getItemCount() == 0);
        // An empty cart shows the empty_cart view.
        TestServer.until(() -> cart.findViewById(ViewIds.empty_cart).getVisibility() == View.VISIBLE);
        // Back on the list with an empty cart, the badge is gone.
        shown.restart().start().resume();
        // On resuming with no items, the badge is hidden.
        TestServer.until(() -> !badge.isShown());
    }

    @Test
    public void theChosenSortOrderReloadsTheListByPrice() throws Exception {
        // The same three-shirt search as before, whose first order is Linen, Denim, Polo.
        final ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class,
                new Intent().putExtra("keyword", "shirt").putExtra("pageID", "101")).setup().get();
        TestServer.until(() -> activity.products != null && activity.products.size() == 3);
        activity.findViewById(ViewIds.sort_option).performClick();
        // The sort screen is a fragment added after the click, so its presence is waited on.
        TestServer.until(() -> sortBy(activity) != null);
        ListView modes = (ListView) sortBy(activity).getView().findViewById(android.R.id.list);
        // Position 3 picks the fourth sort mode; the next line checks that it is the high-to-low
        // price mode.
        modes.performItemClick(null, 3, 3);
        assertEquals("Price: High to Low", modes.getAdapter().getItem(3));
        // The choice only applies when Done is tapped.
        tapTitleButton(activity, "Done");
        // By price from high to low, Denim comes first, ahead of Linen and Polo.
        TestServer.until(() -> names(activity.products).equals(Arrays.asList("Denim Shirt", "Linen Shirt", "Polo Shirt")));
        // Done closes the screen.
        TestServer.until(() -> sortBy(activity) == null);
        // Closed with its title-bar button and no new choice, then reloaded: the order holds.
        activity.findViewById(ViewIds.sort_option).performClick();
        TestServer.until(() -> sortBy(activity) != null);
        // The title-bar home button closes the screen without a new choice.
        sortBy(activity).getView().findViewById(ViewIds.home_button).performClick();
        TestServer.until(() -> sortBy(activity) == null);
        // Refresh reloads the list from the server with the sort order the activity holds.
        tapTitleButton(activity, "Refresh");
        // Loading is set at once by the tap, before the server answers.
        assertTrue(activity.loading);
        TestServer.until(() -> !activity.loading);
        // The reload keeps the high-to-low order chosen earlier.
        assertEquals(Arrays.asList("Denim Shirt", "Linen Shirt", "Polo Shirt"), names(activity.products));
    }

    /** The Sort By screen over the products list, or null once it is closed. */
    private static Fragment sortBy(ProductsActivity activity) {
        // Looks the fragment up by the tag the activity adds it under, its class name.
        return activity.getSupportFragmentManager().findFragmentByTag(ShopSortOptionFragment.class.getName());
    }

    /** The first view under root that shows exactly this text. */
    private static TextView withText(View root, String text) {
        // Collects candidates first, since findViewsWithText matches text that merely contains the
        // given text.
        ArrayList<View> found = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains this string, ignoring case.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // Only an exact match is taken, so a label such as "Done" is not confused with a
            // longer one that contains it.
            if (((TextView) view).getText().toString().equals(text)) return (TextView) view;
        }
        // Fails the test instead of returning null, so a missing label shows up at its lookup.
        throw new AssertionError("no view shows " + text);
    }

    /** Clicks the title bar button with this label (the label's parent holds the listener). */
    private static void tapTitleButton(Activity activity, String label) {
        ((View) withText(activity.getWindow().getDecorView(), label).getParent()).performClick();
    }

    /**
     * A null parent asks for store 101's top categories; otherwise the parent's children are asked
     * for.
     */
    private static ShopCategory child(ShopCategory parent, String name) throws Exception {
        CategoryRequest request = ServiceFactory.getInstance().createCategoryRequest();
        request.setCategory(parent);
        request.setStoreId("101");
        // TestServer.call runs the request and returns its list of items.
        for (Object item : (List<?>) TestServer.call(request)) {
            if (((ShopItem) item).getName().equals(name)) return (ShopCategory) item;
        }
        // A missing name fails here with the name, not later with a null category.
        throw new AssertionError("no category " + name);
    }

    @Test
    public void theFilterScreenKeepsTheCategorysProductsOfTheChosenSizeAndColour() throws Exception {
        // The products screen as a leaf category opens it (CategoryLoadedTask): its first page and filter options.
        ShopCategory shirts = child(child(null, "Clothing"), "Shirts");
        // The leaf request's answer gives the first page, its filter options and whether more
        // pages follow.
        CategoryRequest leaf = ServiceFactory.getInstance().createCategoryRequest();
        leaf.setCategory(shirts);
        ArrayList<Object> firstPage = new ArrayList<Object>((List<?>) TestServer.call(leaf));
        Intent intent = new Intent().putExtra("pageID", "101").putExtra("storeCategory", shirts).putExtra("productList", firstPage)
                .putExtra("options list", (Serializable) leaf.getOptions()).putExtra("has_more", leaf.hasMore());
        // Built from the same extras the app passes, so the screen starts with products and
        // options already in hand.
        final ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class, intent).setup().get();
        // Three shirts must be listed before the filter screen is opened.
        TestServer.until(() -> !activity.loading && activity.products.size() == 3);

        // The filter screen is a fragment added after the click, so its tag is waited on.
        activity.findViewById(ViewIds.option_filter).performClick();
        TestServer.until(() -> activity.getSupportFragmentManager().findFragmentByTag(
                ShopOptionFilterFragment.class.getName()) != null);
        // The fragment's root view holds the list of option blocks.
        View screen = activity.getSupportFragmentManager().findFragmentByTag(
                ShopOptionFilterFragment.class.getName()).getView();
        // Each block under its name: Size a grid, Color a list as tall as all its values.
        ListView blocks = (ListView) screen.findViewById(android.R.id.list);
        // Getting each row from the adapter with no convert view builds it whole, without a layout
        // pass.
        View sizeBlock = blocks.getAdapter().getView(0, null, blocks);
        View colorBlock = blocks.getAdapter().getView(1, null, blocks);
        assertEquals("Size", ((TextView) sizeBlock.findViewById(ViewIds.option_type_name)).getText().toString());
        assertEquals("Color", ((TextView) colorBlock.findViewById(ViewIds.option_type_name)).getText().toString());
        // Sizes are a grid whose cells are built one by one from its adapter.
        GridView sizes = (GridView) sizeBlock.findViewById(ViewIds.option_grid);
        ListAdapter sizeValues = sizes.getAdapter();
        for (int i = 0; i < sizeValues.getCount(); i++) {
            TextView cell = (TextView) sizeValues.getView(i, null, sizes);
            // Clicking the built cell fires its own listener, which marks size L as chosen.
            if (cell.getText().toString().equals("L")) cell.performClick();
        }
        // The color values list is the first child inside the block's option_values container.
        ListView colors = (ListView) ((ViewGroup) colorBlock.findViewById(ViewIds.option_values)).getChildAt(0);
        // A fixed width of 480 and an unspecified height let the block measure the list to its
        // full content height.
        colorBlock.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // One row measured at the same width gives the height unit for the check below.
        View row = colors.getAdapter().getView(0, null, colors);
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // Three color values are listed.
        assertEquals(3, colors.getCount());
        // The list must be at least three rows tall, so every color shows inside its block.
        assertTrue(colors.getMeasuredHeight() >= 3 * row.getMeasuredHeight());
        for (int i = 0; i < colors.getCount(); i++) {
            // The row is found by value, not position, so the test does not depend on the color
            // order.
            if (colors.getAdapter().getItem(i).equals("Red")) colors.performItemClick(null, i, i);
        }
        // Done applies both choices, size L and color Red.
        tapTitleButton(activity, "Done");
        // Of the three shirts, only Polo matches L in Red.
        TestServer.until(() -> names(activity.products).equals(Arrays.asList("Polo Shirt")));
        // Done closes the screen.
        TestServer.until(() -> activity.getSupportFragmentManager().findFragmentByTag(ShopOptionFilterFragment.class.getName()) == null);
    }

    /** The screen that from started for a result, set up. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent off the queue, so each call moves on to the next started screen.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // Fails early if the screen started something other than the expected type.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void back(Activity to, Activity finished) {
        // The finished screen must be finishing, or its result code and intent are not final.
        assertTrue(finished.isFinishing());
        // Takes the for-result record so receiveResult can match the request code of the screen
        // that started it.
        Intent started = Shadows.shadowOf(to).getNextStartedActivityForResult().intent;
        // Delivers the result to the starting screen's result callback.
        Shadows.shadowOf(to).receiveResult(started, Shadows.shadowOf(finished).getResultCode(), Shadows.shadowOf(finished).getResultIntent());
    }

    /** Fills a screen's address form (AddressView). */
    private static void fillAddress(Activity screen, String zip) {
        ((EditText) screen.findViewById(ViewIds.first_name)).setText("Ada");
        ((EditText) screen.findViewById(ViewIds.last_name)).setText("Lovelace");
        ((EditText) screen.findViewById(ViewIds.street1)).setText("1 Main St");
        ((EditText) screen.findViewById(ViewIds.city)).setText("Springfield");
        ((Spinner) screen.findViewById(ViewIds.state)).setSelection(5);
        ((EditText) screen.findViewById(ViewIds.zip)).setText(zip);
        ((EditText) screen.findViewById(ViewIds.phone)).setText("5550100");
    }

    /** The checkout summary of a cart of five mugs, opened from the cart. */
    private static ActivityController<ShoppingCheckoutActivity> checkoutFiveMugs() throws Exception {
        // Empties the shared cart so the checkout holds only these mugs.
        CartManager.getInstance().clearCart();
        ProductService product = ServiceFactory.getInstance().createProductService();
        // Product 1006 is the mug this checkout uses; it is fetched directly rather than through a
        // screen.
        product.setProductId(1006);
        ShopProduct mug = (ShopProduct) TestServer.call(product);
        // Five units of the mug's default variant make one cart line.
        CartManager.getInstance().addItems(Arrays.asList(
                ModelFactory.getInstance().createShoppingCartItem(mug, mug.getDefaultVariant(), 5)), null);
        final ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        // The cart screen loads its items on its own, so its list is waited on before checkout is
        // tapped.
        TestServer.until(() -> cart.cartItems != null && cart.cartItems.size() == 1);
        cart.findViewById(ViewIds.checkout).performClick();
        // The controller is returned so callers can pause and resume the checkout around results
        // it receives.
        return Robolectric.buildActivity(ShoppingCheckoutActivity.class, Shadows.shadowOf(cart).getNextStartedActivity()).setup();
    }

    /** Opens a picker of the checkout summary, picks its row and hands the choice back. */
    private static void pick(ActivityController<ShoppingCheckoutActivity> screen, int block, int row, String rowText) throws Exception {
        // Each block of the summary opens the picker for its kind of information.
        screen.get().findViewById(block).performClick();
        final CheckoutInfoSelectActivity picker = next(screen.get(), CheckoutInfoSelectActivity.class);
        final ListView list = picker.listView;
        // Both services must be done and the list must have more rows than the index asked for.
        TestServer.until(() -> picker.shippingService == null && picker.paymentService == null && list.getAdapter().getCount() > row);
        // The row is built from the adapter, and its text1 view is both checked and passed to the
        // click.
        View shown = list.getAdapter().getView(row, null, list).findViewById(android.R.id.text1);
        // Only the first line of the row text is compared, since a row can hold more lines under
        // the name.
        assertEquals(rowText, ((TextView) shown).getText().toString().split("\n")[0]);
        list.performItemClick(shown, row, row);
        // Paused before the result and resumed after, the order Android uses when a screen returns
        // a result.
        screen.pause();
        back(screen.get(), picker);
        screen.resume();
    }

    @Test
    public void savedAddressesAndCardsAreListedAndPickedAndExpeditedIsChosen() throws Exception {
        // The same object is sent twice; the second put calls replace the names, so the second
        // address differs only by name.
        JSONObject address = new JSONObject().put("street1", "1 Main St").put("city", "Springfield").put("zip", "12345");
        WalletTest.api("shippingaddress/create", address.put("first_name", "Ada").put("last_name", "Lovelace"));
        WalletTest.api("shippingaddress/create", address.put("first_name", "Bob").put("last_name", "Byte"));
        // The card's last four digits are 1111, which is how the picker names it.
        WalletTest.api("payment/create", new JSONObject().put("payment", new JSONObject().put("credit_card",
                new JSONObject().put("card_number", "4111111111111111").put("expiration_date", "2030-12"))));
        // The mug checkout runs with these two saved addresses and one saved card on the server.
        ActivityController<ShoppingCheckoutActivity> screen = checkoutFiveMugs();
        ShoppingCheckoutActivity checkout = screen.get();
        // The standard fee is charged from the start, under its name.
        assertEquals("Standard Shipping", ((TextView) checkout.findViewById(ViewIds.shipping_method)).getText().toString());

        // Row 1 is the second saved address; the summary then starts with that name.
        pick(screen, ViewIds.shipping_address, 1, "Bob Byte");
        assertTrue(((TextView) checkout.findViewById(ViewIds.shipping_address)).getText().toString().startsWith("Bob Byte"));
        pick(screen, ViewIds.payment_block, 0, "Visa Card Ending in 1111");
        // Pay now shows once a card is chosen.
        assertEquals(View.VISIBLE, checkout.findViewById(ViewIds.pay_now).getVisibility());
        // Row 1 of the shipping methods is Expedited; picking it replaces Standard in the summary.
        pick(screen, ViewIds.shipping_method, 1, "Expedited Shipping");
        assertEquals("Expedited Shipping", ((TextView) checkout.findViewById(ViewIds.shipping_method)).getText().toString());
    }

    @Test
    public void checkoutWithANewAddressCardAndCouponPaysAndTheReceiptIsOnTheServer() throws Exception {
        // Starts with no saved address or card, so both are added through the pickers' forms.
        ActivityController<ShoppingCheckoutActivity> screen = checkoutFiveMugs();
        ShoppingCheckoutActivity checkout = screen.get();

        // A new shipping address from the address picker; the form refuses a zip that is not five digits.
        checkout.findViewById(ViewIds.shipping_address).performClick();
        // The picker for addresses, opened from the summary's address block.
        final CheckoutInfoSelectActivity addresses = next(checkout, CheckoutInfoSelectActivity.class);
        // The picker's list loads first; its add button is used only afterwards.
        TestServer.until(() -> addresses.shippingService == null);
        addresses.findViewById(ViewIds.list_add_btn).performClick();
        final ShippingInfoActivity address = next(addresses, ShippingInfoActivity.class);
        // Three digits, so Save must refuse the form.
        fillAddress(address, "123");
        tapTitleButton(address, "Save");
        // A refused form starts no save request, so shippingService stays null.
        assertEquals(null, address.shippingService);
        // The refused zip is cleared from the field.
        assertEquals("", ((EditText) address.findViewById(ViewIds.zip)).getText().toString());
        ((EditText) address.findViewById(ViewIds.zip)).setText("12345");
        tapTitleButton(address, "Save");
        // A valid form saves and finishes the screen.
        TestServer.until(address::isFinishing);
        // Results are passed back in order: the form to its picker, then the picker to the
        // summary.
        back(addresses, address);
        screen.pause();
        // The summary is paused around its result, as in pick.
        back(checkout, addresses);
        screen.resume();

        // A new card from the payment picker.
        checkout.findViewById(ViewIds.payment_block).performClick();
        // The picker for payment methods, opened from the payment block.
        final CheckoutInfoSelectActivity methods = next(checkout, CheckoutInfoSelectActivity.class);
        // Waits for the payment list to load before adding a card.
        TestServer.until(() -> methods.paymentService == null);
        methods.findViewById(ViewIds.list_add_btn).performClick();
        final BillingInfoActivity card = next(methods, BillingInfoActivity.class);
        ((EditText) card.findViewById(ViewIds.first_name_of_billing_info)).setText("Ada");
        ((EditText) card.findViewById(ViewIds.last_name_of_billing_info)).setText("Lovelace");
        ((EditText) card.findViewById(ViewIds.card_number)).setText("4111111111111111");
        ((EditText) card.findViewById(ViewIds.month)).setText("12");
        ((EditText) card.findViewById(ViewIds.year)).setText(
                String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 2));
        ((EditText) card.findViewById(ViewIds.cvv)).setText("123");
        // The card's billing address uses the same form fields, with a valid zip.
        fillAddress(card, "12345");
        tapTitleButton(card, "Save");
        // Saving the card finishes its screen once the server has it.
        TestServer.until(card::isFinishing);
        // The card goes back to its picker, then the picker's choice goes to the summary.
        back(methods, card);
        screen.pause();
        back(checkout, methods);
        screen.resume();

        // The coupon code takes 20% off the subtotal: 70 * 0.8 + tax 3.50 + shipping 10; the total
        // before it shows only with a coupon, struck through.
        TextView original = (TextView) checkout.findViewById(ViewIds.original_value);
        // Without a coupon the struck-through total is hidden.
        assertFalse(original.isShown());
        // No view shows the label text either; ViewSearch.withText gives null when nothing
        // matches.
        assertNull(ViewSearch.withText(checkout.getWindow().getDecorView(), "Original value: "));
        ((EditText) checkout.findViewById(ViewIds.coupon_code)).setText("20OFF");
        // Applying the coupon recomputes the totals through the server.
        checkout.findViewById(ViewIds.apply_coupon_code).performClick();
        final TextView total = (TextView) checkout.findViewById(ViewIds.total_value);
        // 70 less 20% is 56; adding 3.50 and 10 gives 69.50.
        TestServer.until(() -> total.getText().toString().contains("69.50"));
        assertTrue(original.isShown());
        // The total before the coupon is 70 + 3.50 + 10 = 83.50.
        assertEquals("$83.50", original.getText().toString());

        // Paying starts the main screen once the order is placed.
        checkout.findViewById(ViewIds.pay_now).performClick();
        // Only peeks, so the intent stays queued for the next line.
        TestServer.until(() -> Shadows.shadowOf(checkout).peekNextStartedActivity() != null);
        Intent receipts = Shadows.shadowOf(checkout).getNextStartedActivity();
        assertEquals(AlertMainActivity.class.getName(), receipts.getComponent().getClassName());
        // Tab 10 is the main screen's tab this checkout opens; getIntExtra would give 0 if the
        // extra were missing.
        assertEquals(10, receipts.getIntExtra("tab", 0));
        // The receipts are read straight from the server, not from a screen.
        List<?> onServer = (List<?>) TestServer.call(ServiceFactory.getInstance().createListReceipts());
        assertEquals(1, onServer.size());
        // The stored receipt's total is the coupon total, 69.50.
        assertEquals(69.5, ((Receipt) onServer.get(0)).getTotal(), 0.001);
        // After payment the cart is emptied, on its own schedule.
        TestServer.until(() -> CartManager.getInstance().getCart().getItemCount() == 0);
    }
}
