package com.elririo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.elririo.model.receipt.Receipt;
import com.elririo.model.store.Order;
import com.elririo.model.store.StoreItem;
import com.elririo.model.store.WalletItemType;
import com.elririo.services.AccountCreateRequest;
import com.elririo.services.BaseHttpService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.StoreItemService;
import com.elririo.services.TicketListType;
import com.elririo.services.WalletRequest;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.settings.AppStateManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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
 * The wallet screens, signed in, against the app server's replacement: vouchers, linking a gift
 * card, receipts.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private AppServer server;

    @Before
    public void signIn() throws Exception {
        server = startSignedIn();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the app server's replacement and signs a new account up and in. */
    static AppServer startSignedIn() throws Exception {
        AppServer server = null;
        // Other test runs on this machine may hold the port for a moment.
        for (long end = System.currentTimeMillis() + 60000; server == null; Thread.sleep(200)) {
            try {
                server = AppServer.start(8765);
            } catch (java.net.BindException busy) {
                assertTrue("port 8765 stays busy", System.currentTimeMillis() < end);
            }
        }
        AccountCreateRequest create = ServiceFactory.getInstance().createAccountCreateRequest();
        create.setUsername("wallet" + System.nanoTime() + "@example.com");
        create.setPassword("secret1");
        call(create);
        assertNotNull(AppStateManager.getInstance().getUserInfo());
        // As after a login: the app's settings (gift card template, lengths, tabs) come first.
        call(ServiceFactory.getInstance().createAppInfoRequest());
        assertTrue(AppStateManager.getInstance().isAppinfoPopulated());
        return server;
    }

    /** Runs a request of the app's request layer to its end. */
    static Object call(ServiceRequest request) throws Exception {
        final Object[] out = new Object[2];
        final CountDownLatch done = new CountDownLatch(1);
        ((BaseHttpService) request).setCallback(new ServiceCallback() {
            public void onSuccess(ServiceRequest r, Object result) {
                out[0] = result;
                done.countDown();
            }

            public void onFailure(ServiceRequest r, Exception error) {
                out[1] = error;
                done.countDown();
            }
        });
        request.start();
        assertTrue("request timed out", done.await(10, TimeUnit.SECONDS));
        if (out[1] != null) {
            throw (Exception) out[1];
        }
        return out[0];
    }

    /** Lets the main looper run until the condition holds. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Posts a JSON body with the signed-in user's token; answers the reply's "response". */
    static Object api(String path, JSONObject body) throws Exception {
        body.put("token", AppStateManager.getInstance().getAuthToken());
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8765/api/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(in.next()).opt("response");
        }
    }

    @SuppressWarnings("unchecked")
    static List<Order> wallet(TicketListType list, WalletItemType type) throws Exception {
        WalletRequest request = ServiceFactory.getInstance().createWalletRequest();
        request.setListType(list);
        request.setTypes(new WalletItemType[]{type});
        request.setPaused(true);
        return (List<Order>) call(request);
    }

    @Test
    public void vouchersListTheWalletAndOpenDetails() throws Exception {
        api("offer/201/purchase", new JSONObject().put("quantity", 1));
        final VouchersActivity vouchers = Robolectric.buildActivity(VouchersActivity.class).setup().get();
        until(() -> vouchers.adapter != null && vouchers.adapter.getCount() == 1);

        vouchers.onItemClick(vouchers.listView, null, 0, 0);
        Intent details = shadowOf(vouchers).getNextStartedActivity();
        assertEquals(VoucherDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(wallet(TicketListType.Active, WalletItemType.Ticket).get(0).getDisplayName(),
                ((Order) details.getSerializableExtra("order")).getDisplayName());
    }

    @Test
    public void linkGiftCardChecksTheNumberLengthThenLinksTheCard() throws Exception {
        StoreItemService template = ServiceFactory.getInstance().createStoreItemService();
        template.setProductId("305");
        template.setPageId("102");
        StoreItem item = (StoreItem) call(template);
        LinkGiftCardActivity link = Robolectric.buildActivity(LinkGiftCardActivity.class,
                new Intent().putExtra("item", item)).setup().get();

        ((EditText) link.findViewById(ViewIds.card_number)).setText("600649123");
        ((EditText) link.findViewById(ViewIds.pin)).setText("1234");
        link.submit();
        assertEquals(link.getString(StringResources.invalid_giftcard_number), ShadowToast.getTextOfLatestToast());
        assertTrue(wallet(TicketListType.Active, WalletItemType.GiftCard).isEmpty());

        ((EditText) link.findViewById(ViewIds.card_number)).setText("6006491234567890");
        link.submit();
        until(() -> link.isFinishing());
        Intent result = shadowOf(link).getNextStartedActivity();
        assertEquals(LinkGiftCardResultActivity.class.getName(), result.getComponent().getClassName());
        List<Order> cards = wallet(TicketListType.Active, WalletItemType.GiftCard);
        assertEquals(1, cards.size());
        assertEquals(25.0, cards.get(0).getTotalAmount(), 0.001);
    }

    /** Archives a linked gift card from its details screen, then takes it back out of the archive. */
    @Test
    public void giftCardArchivesAndUnarchives() throws Exception {
        api("giftcard/create", new JSONObject().put("card_number", "6006490000111122").put("pin", "4321"));
        final Order card = wallet(TicketListType.Active, WalletItemType.GiftCard).get(0);

        LinkGiftCardResultActivity details = Robolectric.buildActivity(LinkGiftCardResultActivity.class,
                new Intent().putExtra("order", card)).setup().get();
        details.confirmArchiveToggle(card);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> archivedCount() == 1);
        assertTrue(wallet(TicketListType.Active, WalletItemType.GiftCard).isEmpty());

        LinkGiftCardResultActivity archived = Robolectric.buildActivity(LinkGiftCardResultActivity.class,
                new Intent().putExtra("order", card).putExtra("is_archived", true)).setup().get();
        archived.confirmArchiveToggle(card);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> archivedCount() == 0);
        assertEquals(1, wallet(TicketListType.Active, WalletItemType.GiftCard).size());
    }

    private static int archivedCount() {
        try {
            return wallet(TicketListType.Archived, WalletItemType.GiftCard).size();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gifts a voucher to an e-mail address (no Facebook friends, so the typed recipient), then
     * withdraws the pending gift from the gift summary.
     */
    @Test
    public void giftedVoucherIsPendingUntilWithdrawn() throws Exception {
        api("offer/201/purchase", new JSONObject().put("quantity", 1));
        Order voucher = wallet(TicketListType.Active, WalletItemType.Ticket).get(0);
        assertEquals(1, voucher.getRevision());

        GiftingActivity gifting = Robolectric.buildActivity(GiftingActivity.class,
                new Intent().putExtra("order", voucher)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText recipient = (EditText) gifting.findViewById(ViewIds.search_recipient);
        recipient.setText("friend@example.com");
        recipient.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        gifting.findViewById(ViewIds.submit_button).performClick();
        until(() -> quantity() == 0);

        Order sent = wallet(TicketListType.Active, WalletItemType.Ticket).get(0);
        assertEquals(1, sent.getGifts().size());
        GiftSummaryActivity summary = Robolectric.buildActivity(GiftSummaryActivity.class,
                new Intent().putExtra("order", sent)).setup().get();
        View withdraw = null;
        for (int i = 0; withdraw == null && i < summary.adapter.getCount(); i++) {
            withdraw = summary.adapter.getView(i, null, null).findViewById(ViewIds.withdraw);
        }
        assertNotNull(withdraw);
        withdraw.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> quantity() == 1);
    }

    private static int quantity() {
        try {
            return wallet(TicketListType.Active, WalletItemType.Ticket).get(0).getRevision();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void receiptFromTheServerShowsInTheListWithItsTotals() throws Exception {
        JSONObject line = new JSONObject().put("variation_id", "MUG-1").put("description", "Mug")
                .put("quantity", 2).put("price", 4.5);
        api("receipt/create", new JSONObject().put("order_detail", new JSONArray().put(line))
                .put("sub_total", 9.0).put("total_price", 9.45));
        final ReceiptsActivity receipts = Robolectric.buildActivity(ReceiptsActivity.class).setup().get();
        // Outside the tab host the list loads on refresh (the title bar's refresh button).
        receipts.loadReceipts(false);
        until(() -> receipts.adapter != null && receipts.adapter.getCount() == 1);

        Receipt receipt = (Receipt) receipts.adapter.getItem(0);
        assertNotNull(receipt);
        assertEquals(9.45, receipt.getTotal(), 0.001);
    }
}
