/*
 * Exercises the wallet screens while signed in, against a local server that restarts for each
 * test. Tests seed state by posting straight to the server with api(), then read the wallet back
 * through the app's own WalletRequest via wallet(). The assertions therefore compare what a screen
 * shows with what the server holds. Screens are built with Robolectric, and work that completes
 * later is awaited with TestServer.until, often polling a helper such as quantity() or
 * archivedCount() that queries the server again on every check. Tests that change shared
 * singletons, the cart or the skin config, put them back before they end.
 */
package com.elririo.ui.activity;

import static com.elririo.testing.TestServer.call;
import static com.elririo.testing.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elririo.model.ModelFactory;
import com.elririo.model.SocialLoyaltyActionType;
import com.elririo.model.shop.CartManager;
import com.elririo.model.shop.ShopProduct;
import com.elririo.model.store.Order;
import com.elririo.model.store.StoreItem;
import com.elririo.model.store.WalletItemType;
import com.elririo.services.CreateReceipt;
import com.elririo.services.ServiceFactory;
import com.elririo.services.SocialActivity2;
import com.elririo.services.StoreItemService;
import com.elririo.services.TicketListType;
import com.elririo.services.WalletRequest;
import com.elririo.services.shop.ProductService;
import com.elririo.testing.TestServer;
import com.elririo.ui.AlertTabFactory;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.LoyaltyAccountFragment;
import com.elririo.ui.container.LoyaltyCardFragment;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AlertSkinConfig;
import com.elririo.utils.settings.AppStateManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * The wallet screens, signed in, against the app server's replacement: vouchers, gift cards,
 * gifting, receipts, the loyalty card and rewards.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Started for each test by signIn and stopped by stopServer.
     */
    private AppServer server;

    @Before
    public void signIn() throws Exception {
        server = TestServer.startSignedIn();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Posts a JSON body with the signed-in user's token; answers the reply's "response". */
    static Object api(String path, JSONObject body) throws Exception {
        // The token is added to the caller's body, so the JSONObject passed in is changed in
        // place.
        body.put("token", AppStateManager.getInstance().getAuthToken());
        // Every call is a POST to /api/ plus the path, on the test port.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + TestServer.PORT + "/api/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // Closing the output stream before reading sends the complete body.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes next() return the whole body as one token.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            // opt returns null when the reply has no response key, so callers get null rather than
            // an exception.
            return new JSONObject(in.next()).opt("response");
        }
    }

    @SuppressWarnings("unchecked")
    static List<Order> wallet(TicketListType list, WalletItemType type) throws Exception {
        WalletRequest request = ServiceFactory.getInstance().createWalletRequest();
        request.setListType(list);
        request.setTypes(new WalletItemType[]{type});
        // Forcing a refresh makes each call ask the server again, which the polling helpers rely
        // on to see changes.
        request.setForceRefresh(true);
        // The unchecked cast assumes the call's result is the request's list of orders.
        return (List<Order>) call(request);
    }

    @Test
    public void vouchersListTheWalletAndOpenDetails() throws Exception {
        // Buying one of offer 201 puts a single voucher in the wallet before the screen loads.
        api("offer/201/purchase", new JSONObject().put("quantity", 1));
        final VouchersActivity vouchers = Robolectric.buildActivity(VouchersActivity.class).setup().get();
        // adapter is null until the first load finishes, so the wait checks it before reading the
        // count.
        until(() -> vouchers.adapter != null && vouchers.adapter.getCount() == 1);

        // Calling onItemClick directly, with a null view, is enough for the screen to open
        // details.
        vouchers.onItemClick(vouchers.listView, null, 0, 0);
        Intent details = shadowOf(vouchers).getNextStartedActivity();
        assertEquals(VoucherDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The order passed in the intent is compared by display name with the first active voucher
        // the server returns.
        assertEquals(wallet(TicketListType.Active, WalletItemType.Ticket).get(0).getDisplayName(),
                ((Order) details.getSerializableExtra("order")).getDisplayName());
    }

    @Test
    public void linkGiftCardChecksTheNumberLengthThenLinksTheCard() throws Exception {
        // The gift card template is fetched from the server, so the link screen gets a StoreItem
        // as the app would build it.
        StoreItemService template = ServiceFactory.getInstance().createStoreItemService();
        template.setProductId("305");
        template.setPageId("102");
        StoreItem item = (StoreItem) call(template);
        LinkGiftCardActivity link = Robolectric.buildActivity(LinkGiftCardActivity.class,
                new Intent().putExtra("item", item)).setup().get();

        // Close leaves the screen also while no field has focus.
        LinkGiftCardActivity closed = Robolectric.buildActivity(LinkGiftCardActivity.class,
                new Intent().putExtra("item", item)).setup().get();
        // Clearing focus covers the case where the close button has no focused field.
        if (closed.getCurrentFocus() != null) closed.getCurrentFocus().clearFocus();
        closed.findViewById(ViewIds.home_button).performClick();
        assertTrue(closed.isFinishing());

        ((EditText) link.findViewById(ViewIds.card_number)).setText("600649123");
        ((EditText) link.findViewById(ViewIds.pin)).setText("1234");
        // The nine-digit number fails the local length check, so nothing reaches the server and
        // the wallet stays empty.
        link.submit();
        // The rejection appears as a toast holding the invalid number string.
        assertEquals(link.getString(StringResources.invalid_giftcard_number), ShadowToast.getTextOfLatestToast());
        assertTrue(wallet(TicketListType.Active, WalletItemType.GiftCard).isEmpty());

        // A card number of the right length that the issuer does not know.
        ((EditText) link.findViewById(ViewIds.card_number)).setText("6006499999999999");
        link.submit();
        // ProgressDialog is an AlertDialog too, so excluding it skips the progress shown while the
        // request runs and waits for the server's answer.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        // The alert carries the server's message for a card it does not know.
        assertEquals("The card number or PIN is not valid.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // Dismissing the alert leaves the form ready for the next attempt.
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) link.findViewById(ViewIds.card_number)).setText("6006491234567890");
        // A sixteen-digit number that the server accepts links the card, and the screen finishes.
        link.submit();
        until(() -> link.isFinishing());
        // Finishing goes together with opening the result screen for the linked card.
        Intent result = shadowOf(link).getNextStartedActivity();
        assertEquals(LinkGiftCardResultActivity.class.getName(), result.getComponent().getClassName());
        List<Order> cards = wallet(TicketListType.Active, WalletItemType.GiftCard);
        assertEquals(1, cards.size());
        // The linked card's total is 25.0, compared with a tolerance of 0.001.
        assertEquals(25.0, cards.get(0).getTotalAmount(), 0.001);
        // The details' code page loads the card's barcode image, not the missing-image icon.
        LinkGiftCardResultActivity details = Robolectric.buildActivity(LinkGiftCardResultActivity.class, result).setup().get();
        // createCodeView builds the code page for the barcode kind directly, without paging to it.
        final com.elririo.ui.view.LoaderImageView code = (com.elririo.ui.view.LoaderImageView) details.createCodeView("barcode");
        // The image view has no drawable until the load has ended, whichever way it ends.
        until(() -> code.getImageView().getDrawable() != null);
        // The static noImageDrawable is read by reflection so the loaded image can be told apart
        // from the fallback icon by identity.
        assertNotSame(org.robolectric.util.ReflectionHelpers.getStaticField(com.elririo.ui.view.LoaderImageView.class, "noImageDrawable"),
                code.getImageView().getDrawable());
    }

    @Test
    public void aCardLinkedFromTheGiftCardsScreenShowsItsTemplatesName() throws Exception {
        // The controller is kept so the screen can be paused and resumed around the link flow.
        org.robolectric.android.controller.ActivityController<GiftCardsActivity> screen = Robolectric.buildActivity(GiftCardsActivity.class).setup();
        final GiftCardsActivity cards = screen.get();
        // The add button shows only after the screen's first load.
        until(() -> cards.findViewById(ViewIds.add_gift_card2).isShown());
        cards.findViewById(ViewIds.add_gift_card2).performClick();
        // peek waits for the intent without taking it; it is taken below.
        until(() -> shadowOf(cards).peekNextStartedActivity() != null);
        // Pausing mirrors leaving the gift cards screen for the link screen, and the later resume
        // is what reloads it.
        screen.pause();
        final LinkGiftCardActivity link = Robolectric.buildActivity(LinkGiftCardActivity.class,
                shadowOf(cards).getNextStartedActivity()).setup().get();
        ((EditText) link.findViewById(ViewIds.card_number)).setText("6006491234567890");
        ((EditText) link.findViewById(ViewIds.pin)).setText("1234");
        link.submit();
        // The link screen finishes once the server has linked the card.
        until(link::isFinishing);

        // Back on the gift cards screen.
        screen.resume();
        // The new card appears only after the resume reloads the list.
        until(() -> cards.cardAdapter.getCount() == 1);
        // A throwaway ListView serves as the row's parent, so the adapter inflates the row against
        // a list.
        View row = cards.cardAdapter.getView(0, null, new ListView(cards));
        // The row's nickname shows the template's name.
        assertEquals("Gift card", ((TextView) row.findViewById(ViewIds.gift_card_nickname)).getText().toString());
    }

    /** Archives a linked gift card from its details screen, then takes it back out of the archive. */
    @Test
    public void giftCardArchivesAndUnarchives() throws Exception {
        // The card is created on the server directly, without going through the link screen.
        api("giftcard/create", new JSONObject().put("card_number", "6006490000111122").put("pin", "4321"));
        final Order card = wallet(TicketListType.Active, WalletItemType.GiftCard).get(0);

        LinkGiftCardResultActivity details = Robolectric.buildActivity(LinkGiftCardResultActivity.class,
                new Intent().putExtra("order", card)).setup().get();
        // confirmArchiveToggle shows a confirmation dialog; its positive button, pressed below,
        // sends the archive request.
        details.confirmArchiveToggle(card);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // archivedCount polls the archived list, which changes only once the server has moved the
        // card.
        until(() -> archivedCount() == 1);
        assertTrue(wallet(TicketListType.Active, WalletItemType.GiftCard).isEmpty());
        // Its archive row reads archived, not expired: a gift card's balance does not expire.
        final ArchiveActivity archive = Robolectric.buildActivity(ArchiveActivity.class).setup().get();
        // The archive screen fills its list later, so the row is read only once one order is
        // there.
        until(() -> archive.orderAdapter.getCount() == 1);
        // getView with the screen's own list as parent builds the row as the screen would.
        TextView status = (TextView) archive.orderAdapter.getView(0, null, archive.orderListView).findViewById(ViewIds.status_label);
        assertEquals(archive.getString(StringResources.archived), status.getText().toString());

        // The is_archived extra makes the details screen offer un-archive in its title bar.
        LinkGiftCardResultActivity archived = Robolectric.buildActivity(LinkGiftCardResultActivity.class,
                new Intent().putExtra("order", card).putExtra("is_archived", true)).setup().get();
        // The title button is found by its label, so the un_archive string is passed.
        InboxActivityTest.tapTitleButton(archived, archived.getString(StringResources.un_archive));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once no card is archived, the card counts as active again.
        until(() -> archivedCount() == 0);
        assertEquals(1, wallet(TicketListType.Active, WalletItemType.GiftCard).size());
    }

    /**
     * Wraps the checked exception from wallet so the count can be read inside until's lambda.
     */
    private static int archivedCount() {
        try {
            return wallet(TicketListType.Archived, WalletItemType.GiftCard).size();
        } catch (Exception e) {
            // A failed request ends the wait with an unchecked exception rather than a false
            // result.
            throw new RuntimeException(e);
        }
    }

    /**
     * Gifts a voucher to an e-mail address (no Facebook friends, so the typed recipient), then
     * withdraws the pending gift from the gift summary.
     */
    @Test
    public void giftedVoucherIsPendingUntilWithdrawn() throws Exception {
        // Buys one voucher, as the voucher list test does.
        api("offer/201/purchase", new JSONObject().put("quantity", 1));
        Order voucher = wallet(TicketListType.Active, WalletItemType.Ticket).get(0);
        // After this purchase the first active voucher's revision is 1; quantity() reads the same
        // value later.
        assertEquals(1, voucher.getRevision());

        GiftingActivity gifting = Robolectric.buildActivity(GiftingActivity.class,
                new Intent().putExtra("order", voucher)).setup().get();
        // Idling lets the screen finish its first layout and posted work before the recipient is
        // typed.
        shadowOf(Looper.getMainLooper()).idle();
        EditText recipient = (EditText) gifting.findViewById(ViewIds.search_recipient);
        recipient.setText("friend@example.com");
        // The Done action commits the typed address as the recipient.
        recipient.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        gifting.findViewById(ViewIds.submit_button).performClick();
        // Gifting the only voucher takes its revision from 1 to 0 on the server.
        until(() -> quantity() == 0);
        // The gift e-mail, filled from the server's gift template.
        until(() -> shadowOf(gifting).peekNextStartedActivityForResult() != null);
        // The gift e-mail is started for a result, and its text is read from EXTRA_TEXT.
        String mail = shadowOf(gifting).getNextStartedActivityForResult().intent.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // The mail text is the failure message; the check also requires that no *| marker
        // survives, so every template placeholder was filled.
        assertTrue(mail, mail.contains("sent you Free espresso from Harbour Coffee") && !mail.contains("*|"));

        Order sent = wallet(TicketListType.Active, WalletItemType.Ticket).get(0);
        // The voucher now carries one gift record.
        assertEquals(1, sent.getGifts().size());
        // The Vouchers row names the gifted count.
        final VouchersActivity vouchers = Robolectric.buildActivity(VouchersActivity.class).setup().get();
        until(() -> vouchers.adapter != null && vouchers.adapter.getCount() == 1);
        View row = vouchers.adapter.getView(0, null, vouchers.listView);
        // The label and the count are joined with a space to read as one phrase.
        assertEquals("Gifted 1", ((TextView) row.findViewById(ViewIds.gifted_label)).getText() + " "
                + ((TextView) row.findViewById(ViewIds.gifted)).getText());
        GiftSummaryActivity summary = Robolectric.buildActivity(GiftSummaryActivity.class,
                new Intent().putExtra("order", sent)).setup().get();
        // The withdraw control sits on one of the summary's rows, not necessarily the first.
        View withdraw = null;
        // The loop stops at the first row whose view has a withdraw control.
        for (int i = 0; withdraw == null && i < summary.adapter.getCount(); i++) {
            // Rows are built with a null parent, outside any list.
            withdraw = summary.adapter.getView(i, null, null).findViewById(ViewIds.withdraw);
        }
        assertNotNull(withdraw);
        // Withdrawing asks for confirmation, and the positive button below confirms it.
        withdraw.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The withdrawn gift comes back to the wallet, so the revision returns from 0 to 1.
        until(() -> quantity() == 1);
    }

    /**
     * Reads the first active voucher's revision; with no active voucher, get(0) throws and the
     * wrapper rethrows it.
     */
    private static int quantity() {
        try {
            return wallet(TicketListType.Active, WalletItemType.Ticket).get(0).getRevision();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A receipt posted to the server's receipt endpoint: its row in the list, then its details. */
    @Test
    public void receiptFromTheServerShowsInTheListAndItsDetailsWithTotals() throws Exception {
        // One line of two mugs at 4.5 each, an amount of 9.0.
        JSONObject line = new JSONObject().put("variation_id", "MUG-1").put("description", "Mug")
                .put("quantity", 2).put("unit_price", 4.5).put("amount", 9.0);
        // The totals add up as posted: 9.0 subtotal + 0.45 tax + 1.0 shipping = 10.45.
        api("receipt/create", new JSONObject().put("order_detail", new JSONArray().put(line))
                .put("sub_total", 9.0).put("tax", 0.45).put("shipping_fee", 1.0).put("total_price", 10.45));
        final ReceiptsActivity receipts = Robolectric.buildActivity(ReceiptsActivity.class).setup().get();
        // Outside the tab host the list loads on refresh (the title bar's refresh button).
        receipts.loadReceipts(false);
        // Waits until the refresh has filled the adapter.
        until(() -> receipts.adapter != null && receipts.adapter.getCount() == 1);
        View row = receipts.adapter.getView(0, null, receipts.receiptList);
        assertEquals("Mug", ((TextView) row.findViewById(ViewIds.name)).getText().toString());
        // The list row puts a space after the currency sign, unlike the details screen below.
        assertEquals("$ 10.45", ((TextView) row.findViewById(ViewIds.price)).getText().toString());

        // Clicking the row at position 0 starts the details screen.
        receipts.receiptList.performItemClick(row, 0, 0);
        Intent open = shadowOf(receipts).getNextStartedActivity();
        // Opened from the receipts tab, not as a return receipt, the screen reloads the receipt by its id.
        open.removeExtra("is_return_receipt");
        // The screen is built after the extra is removed, so it takes the path that reloads by id.
        ReceiptDetailsActivity details = Robolectric.buildActivity(ReceiptDetailsActivity.class, open).setup().get();
        // The reloaded receipt replaces the one passed in the intent, so a change of identity
        // shows that the reload has landed.
        until(() -> details.receipt != details.getIntent().getSerializableExtra("receipt"));
        assertEquals("$9.00", ((TextView) details.findViewById(ViewIds.sub_total_value)).getText().toString());
        // A tax of 0.45 reads $.45, with no leading zero, in this screen's format.
        assertEquals("$.45", ((TextView) details.findViewById(ViewIds.sales_tax_value)).getText().toString());
        // Shipping with no method named still has its label.
        assertEquals("Shipping", ((TextView) details.findViewById(ViewIds.shipping)).getText().toString());
        // The shipping fee of 1.0 reads $1.00.
        assertEquals("$1.00", ((TextView) details.findViewById(ViewIds.shipping_value)).getText().toString());
        assertEquals("$10.45", ((TextView) details.findViewById(ViewIds.total_value)).getText().toString());
        // The barcode image is visible for this receipt.
        assertEquals(View.VISIBLE, details.findViewById(ViewIds.barcode_img).getVisibility());
        // The line's quantity of 2 shows as Qty: 2.
        assertEquals("Qty: 2", ((TextView) details.findViewById(ViewIds.item_quantity)).getText().toString());
        // The link to the full list is only for items without pictures; it has no place here.
        assertEquals(View.GONE, details.findViewById(ViewIds.view_all_items).getVisibility());

        // A receipt added on the server after the list was shown appears on Refresh.
        api("receipt/create", new JSONObject().put("order_detail", new JSONArray().put(line)).put("total_price", 9.0));
        ((View) com.elririo.testing.ViewSearch.withText(receipts.getWindow().getDecorView(), "Refresh").getParent()).performClick();
        // The second receipt now on the server raises the count from 1 to 2 after Refresh.
        until(() -> receipts.adapter.getCount() == 2);
    }

    /**
     * The receipt of a paid cart names each line's colour and size from the variant's options, and
     * a 10% coupon reads 10%: the server keeps the posted discount in cents.
     */
    @Test
    public void aCartReceiptLineShowsTheBoughtColourAndTheCouponsPercent() throws Exception {
        // Product 1006 is fetched from the server so its default variant carries its colour and
        // size options.
        ProductService product = ServiceFactory.getInstance().createProductService();
        product.setProductId(1006);
        ShopProduct mug = (ShopProduct) call(product);
        // The cart is emptied first, so the receipt holds only this item.
        CartManager.getInstance().clearCart();
        // One unit of the default variant becomes the cart's only line.
        CartManager.getInstance().addItems(Arrays.asList(ModelFactory.getInstance().createShoppingCartItem(mug, mug.getDefaultVariant(), 1)), null);
        CreateReceipt paid = new CreateReceipt();
        paid.setSubTotal(14.0);
        // The discount is posted as 0.9 on a 14.0 subtotal; the coupon line below is expected to
        // read 10%.
        paid.setDiscount(0.9);
        // get() followed by toString accepts the order id whether the server sends it as a number
        // or a string.
        String id = ((JSONObject) call(paid)).getJSONObject("response").get("order_id").toString();
        // Clearing again leaves the cart empty for the tests that run after this one.
        CartManager.getInstance().clearCart();
        final ReceiptDetailsActivity details = Robolectric.buildActivity(ReceiptDetailsActivity.class,
                new Intent().putExtra("receiptID", id)).setup().get();
        // The line's view is in the layout from the start; its text comes with the loaded receipt.
        until(() -> ((TextView) details.findViewById(ViewIds.item_size_color)).length() > 0);
        // The colour and size come from the bought variant's options.
        assertEquals("Color: Natural Size: One size", ((TextView) details.findViewById(ViewIds.item_size_color)).getText().toString());
        assertEquals("Total Discount (10%)", ((TextView) details.findViewById(ViewIds.total_discount)).getText().toString());
    }

    /** The loyalty tab of a user without a membership shows the form; creating one shows the card. */
    @Test
    public void loyaltyTabCreatesAMembershipAndShowsTheCard() throws Exception {
        // The user starts with no membership, so the account fragment and its create button are
        // shown.
        final LoyaltyCardActivity loyalty = openLoyaltyTab();
        loyalty.findViewById(ViewIds.create_account_btn).performClick();
        // Both the switch to the card fragment and the member id view wait on the server's reply.
        until(() -> loyalty.currentFragment instanceof LoyaltyCardFragment && loyalty.findViewById(ViewIds.custom_ID) != null);
        String member = AppStateManager.getInstance().getUserInfo().getMemberID();
        // Creating a membership gives the user a non-empty member id.
        assertFalse(member.isEmpty());
        assertTrue(((TextView) loyalty.findViewById(ViewIds.custom_ID)).getText().toString().contains(member));
        // The card's last row can be brought on screen in full.
        ViewGroup rows = (ViewGroup) loyalty.findViewById(ViewIds.membership_items);
        // The membership rows are added only after the card has loaded.
        until(() -> rows.getChildCount() > 0);
        View last = rows.getChildAt(rows.getChildCount() - 1);
        // Passing true asks for an immediate scroll, so one idle of the looper shows the result.
        last.requestRectangleOnScreen(new Rect(0, 0, last.getWidth(), last.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false for a view that is wholly off screen, and a visible
        // height equal to the full height means no part is clipped.
        assertTrue(last.getGlobalVisibleRect(shown) && shown.height() == last.getHeight());
        // The server keeps it: the profile read back carries the same member.
        call(ServiceFactory.getInstance().createUserProfileFetchTask());
        // Fetching the profile again from the server and finding the same id shows that the id was
        // stored there and not only in memory.
        assertEquals(member, AppStateManager.getInstance().getUserInfo().getMemberID());
    }

    /** Points earned by sharing an offer while away from the loyalty card show when the user comes back to it. */
    @Test
    public void loyaltyCardShowsPointsEarnedMeanwhile() throws Exception {
        // Sets up the tabs as openLoyaltyTab does, but keeps the controller so the card can be
        // paused and resumed.
        AppStateManager.getInstance().setTabDefinitions(AlertTabFactory.buildTabs(AlertSkinConfig.getInstance().getNavMenu()));
        Intent open = new Intent();
        AppStateManager.getInstance().getTabDefinition(9).prepareIntent(open, null);
        org.robolectric.android.controller.ActivityController<LoyaltyCardActivity> card = Robolectric.buildActivity(LoyaltyCardActivity.class, open).setup();
        card.get().findViewById(ViewIds.create_account_btn).performClick();
        // The new membership starts at 0 points.
        until(() -> com.elririo.testing.ViewSearch.withText(card.get().getWindow().getDecorView(), "Points: 0") != null);
        card.pause();
        // Recording a share of offer 201 while the card is paused earns points on the server.
        com.elririo.utils.SocialLoyaltyTracker.recordAction(card.get(), SocialLoyaltyActionType.ShareOfferEmail, "201");
        // Waits until the app state reports paused, so the resume below follows a pause the app
        // has registered.
        until(() -> AppStateManager.getInstance().isPaused());
        card.resume();
        // After the resume the card shows the 5 points the share earned.
        until(() -> com.elririo.testing.ViewSearch.withText(card.get().getWindow().getDecorView(), "Points: 5") != null);
    }

    /** Linking to a loyalty id that the store doesn't know is refused with the screen's message; the form stays. */
    @Test
    public void loyaltyTabRefusesAnUnknownLoyaltyId() throws Exception {
        // The account form is shown first, as openLoyaltyTab asserts.
        final LoyaltyCardActivity loyalty = openLoyaltyTab();
        ((EditText) loyalty.findViewById(ViewIds.loyalty_id)).setText("9999");
        loyalty.findViewById(ViewIds.link_account_btn).performClick();
        // The refusal arrives as a toast holding the screen's customer id error string.
        until(() -> loyalty.getString(StringResources.link_account_error_customer_id).equals(ShadowToast.getTextOfLatestToast()));
        // The account form stays on screen.
        assertTrue(loyalty.currentFragment instanceof LoyaltyAccountFragment);
        // No member id is stored after the refusal.
        assertTrue(TextHelper.isBlank(AppStateManager.getInstance().getUserInfo().getMemberID()));
    }

    /** A store's member (data.json 1001, another e-mail than the account's) links by the loyalty id alone. */
    @Test
    public void loyaltyTabLinksAStoreMember() throws Exception {
        final LoyaltyCardActivity loyalty = openLoyaltyTab();
        ((EditText) loyalty.findViewById(ViewIds.loyalty_id)).setText("1001");
        loyalty.findViewById(ViewIds.link_account_btn).performClick();
        // A member id that the store knows links without creating a new membership.
        until(() -> loyalty.currentFragment instanceof LoyaltyCardFragment);
        // The linked member id is the one typed.
        assertEquals("1001", AppStateManager.getInstance().getUserInfo().getMemberID());
    }

    /**
     * With the create form on a screen of its own (the skin's separate_create_screen for the app's own accounts), the form's
     * title-bar Back returns to the loyalty screen, and its submit creates the membership there.
     */
    @Test
    public void theSeparateCreateFormGoesBackAndSubmitsToTheLoyaltyScreen() throws Exception {
        // The skin config field is private, so its JSON is reached by reflection and edited in
        // place.
        JSONObject brand = ((JSONObject) org.robolectric.util.ReflectionHelpers.getField(AlertSkinConfig.getInstance(), "config"))
                .getJSONObject("loyalty").getJSONObject("brand");
        // Turning on separate_create_screen makes create open a form of its own.
        brand.put("separate_create_screen", "1");
        // The finally block restores the flag even when an assertion fails, because the skin
        // config is shared.
        try {
            final LoyaltyCardActivity loyalty = openLoyaltyTab();
            loyalty.findViewById(ViewIds.create_account_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The separate form sits in the content container, so it is looked up there rather
            // than through currentFragment.
            android.support.v4.app.Fragment form = loyalty.getSupportFragmentManager().findFragmentById(android.R.id.content);
            assertTrue(form instanceof com.elririo.ui.container.CreateLoyaltyFragment2);
            // Back on the form's title bar returns to the account fragment.
            form.getView().findViewById(ViewIds.home_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(loyalty.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof LoyaltyAccountFragment);

            loyalty.findViewById(ViewIds.create_account_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The fields are read from whichever fragment now holds the content container.
            View fields = loyalty.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
            ((EditText) fields.findViewById(ViewIds.first_name)).setText("Ann");
            ((EditText) fields.findViewById(ViewIds.last_name)).setText("Lee");
            ((EditText) fields.findViewById(ViewIds.email)).setText("ann@example.com");
            ((EditText) fields.findViewById(ViewIds.zip_code)).setText("12345");
            ((android.widget.Spinner) fields.findViewById(ViewIds.gender)).setSelection(2);
            // Submitting with every field filled creates the membership.
            fields.findViewById(ViewIds.submit_btn).performClick();
            until(() -> loyalty.currentFragment instanceof LoyaltyCardFragment);
            assertFalse(AppStateManager.getInstance().getUserInfo().getMemberID().isEmpty());
        } finally {
            // Restores the flag, so later tests see the default skin.
            brand.put("separate_create_screen", "0");
        }
    }

    /** The loyalty tab as the main screen opens it: the tabs come from the skin's menu, and the tab prepares its intent. */
    private static LoyaltyCardActivity openLoyaltyTab() {
        // Building the tabs from the skin's nav menu makes the tab definition at index 9 exist.
        AppStateManager.getInstance().setTabDefinitions(AlertTabFactory.buildTabs(AlertSkinConfig.getInstance().getNavMenu()));
        Intent open = new Intent();
        // prepareIntent fills the intent that the loyalty screen reads.
        AppStateManager.getInstance().getTabDefinition(9).prepareIntent(open, null);
        LoyaltyCardActivity loyalty = Robolectric.buildActivity(LoyaltyCardActivity.class, open).setup().get();
        // A user without a membership starts on the account fragment, and the tests rely on that.
        assertTrue(loyalty.currentFragment instanceof LoyaltyAccountFragment);
        return loyalty;
    }

    /** An earned social action shows in the points history; the running plan's actions on the other tab. */
    @Test
    public void rewardsListActivitiesAndPlansFromTheServer() throws Exception {
        // The share is posted through the app's social activity service, so the server records an
        // earned action.
        SocialActivity2 share = ServiceFactory.getInstance().createSocialActivity2();
        share.setActionType(SocialLoyaltyActionType.ShareOfferEmail);
        share.setOfferId("201");
        call(share);
        final RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class).setup().get();
        final ViewGroup pages = (ViewGroup) rewards.findViewById(ViewIds.tab_container);
        // Waits until both pages have loaded: one row in the actions list, built as one child
        // view, and one transaction.
        until(() -> listed(pages, RewardsActionAdapter.class) == 1 && list(pages, RewardsActionAdapter.class).getChildCount() == 1
                && listed(pages, TransactionAdapter.class) == 1);
        // The plan's actions each take a row of their own, one under another.
        ViewGroup plan = (ViewGroup) list(pages, RewardsActionAdapter.class).getChildAt(0);
        // The plan's description names the app string of its header.
        assertEquals("Share", ((TextView) plan.findViewById(ViewIds.group_name)).getText().toString());
        // More than two children means the header plus at least two action rows.
        assertTrue(plan.getChildCount() > 2);
        // Each row starts at or below the previous row's bottom and has a height, so no rows
        // overlap or collapse.
        for (int i = 1; i < plan.getChildCount(); i++) {
            assertTrue(plan.getChildAt(i).getTop() >= plan.getChildAt(i - 1).getBottom() && plan.getChildAt(i).getHeight() > 0);
        }
    }

    /** How many rows the rewards page with this kind of list shows. */
    private static int listed(ViewGroup pages, Class<?> adapter) {
        ListView list = list(pages, adapter);
        // -1 tells a missing page apart from an empty list.
        return list == null ? -1 : list.getAdapter().getCount();
    }

    /** The rewards page's list of this kind. */
    private static ListView list(ViewGroup pages, Class<?> adapter) {
        // Pages are searched in order for the list whose adapter is of the requested class.
        for (int i = 0; i < pages.getChildCount(); i++) {
            ListView list = (ListView) pages.getChildAt(i).findViewById(android.R.id.list);
            // isInstance is false for a null adapter.
            if (adapter.isInstance(list.getAdapter())) {
                return list;
            }
        }
        // Returns null when no page holds a list with that adapter.
        return null;
    }
}
