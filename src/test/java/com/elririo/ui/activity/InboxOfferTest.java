/*
 * Covers offers and gifts reached from the inbox, PayPal checkout and deep links, against a local
 * app server that each test starts signed in. api posts straight to the server's HTTP API, outside
 * the app's services, to act as another user or check state. walletItem scans that wallet answer
 * for an offer id, and inboxMessage and offer fetch through the app's own services. Screens are
 * built from intents with Robolectric. next takes the intent an activity started and builds its
 * target, and until polls while asynchronous requests finish. Offers 201 to 204 are the seeded
 * offers the tests rely on.
 */
package com.elririo.ui.activity;

import static com.elririo.testing.TestServer.call;
import static com.elririo.testing.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.elririo.model.Message;
import com.elririo.model.MessageList;
import com.elririo.model.MessageType;
import com.elririo.model.store.Offer;
import com.elririo.services.MessageListScope;
import com.elririo.services.MessageListService;
import com.elririo.services.OfferService;
import com.elririo.services.ServiceFactory;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.DeepLinkRouter;
import com.elririo.utils.settings.AppStateManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * Offers and gifts from the inbox, signed in, against the app server's replacement: claim a free
 * offer, buy a paid one through the PayPal stand-in (which answers unpaid), accept a received gift,
 * and open an offer from its deep link.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxOfferTest {
    /**
     * Set in signIn and stopped in stopServer, so each test has its own running server.
     */
    private AppServer server;

    @Before
    public void signIn() throws Exception {
        server = com.elririo.testing.TestServer.startSignedIn();
    }

    @After
    public void stopServer() {
        // The null check keeps an after-method failure from being added when startSignedIn threw.
        if (server != null) {
            server.stop();
        }
    }

    /** The server's answer to a call outside the app (another user, or a check of its state). */
    static Object api(String pathAndQuery) throws Exception {
        // A POST with no body, so every parameter travels in the query string.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8765/api/" + pathAndQuery).openConnection();
        c.setRequestMethod("POST");
        // Statuses below 400 read the normal stream and others the error stream, so a failure
        // answer is still parsed. The result is the JSON "response" member, or null when it is
        // absent.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8")).opt("response");
        }
    }

    /**
     * The signed-in session's token, passed to api so calls act for this user.
     */
    static String token() {
        return AppStateManager.getInstance().getAuthToken();
    }

    /**
     * Wallet entries without order_details or an offer are skipped. It returns the first entry
     * whose offer id matches, or null, which tests use to see an order leave the wallet.
     */
    static JSONObject walletItem(String offerId) throws Exception {
        JSONArray wallet = (JSONArray) api("wallet?token=" + token());
        for (int i = 0; i < wallet.length(); i++) {
            JSONObject item = wallet.getJSONObject(i);
            JSONObject details = item.optJSONObject("order_details");
            if (details != null && details.has("offer") && offerId.equals(details.getJSONObject("offer").optString("id"))) {
                return item;
            }
        }
        return null;
    }

    /**
     * Fetches the inbox with force refresh and returns its first message of this type, or null
     * when there is none.
     */
    static Message inboxMessage(MessageType type) throws Exception {
        MessageListService service = ServiceFactory.getInstance().createMessageListService();
        service.setScope(MessageListScope.Inbox);
        // A refresh: the server's answer, not a cached list.
        service.setForceRefresh(true);
        for (Message m : (MessageList) call(service)) {
            if (m.getType() == type) {
                return m;
            }
        }
        return null;
    }

    static Offer offer(String id) throws Exception {
        OfferService service = ServiceFactory.getInstance().createOfferService();
        service.setOfferId(id);
        return (Offer) call(service);
    }

    /** Starts the activity that the given one started, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Consumes the started intent and checks that it exists and targets the expected class
        // before building the activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static OfferDetailsActivity openOfferMessage() throws Exception {
        Message message = inboxMessage(MessageType.Offer);
        Intent intent = new Intent().putExtra("message", message).putExtra("message_list_scope", MessageListScope.Inbox.ordinal());
        final OfferDetailsActivity details = Robolectric.buildActivity(OfferDetailsActivity.class, intent).setup().get();
        // purchaseButton is set once the offer has loaded, so a non-null value marks the screen
        // ready.
        until(() -> details.purchaseButton != null);
        return details;
    }

    @Test
    public void claimingAFreeOfferPutsItInTheWallet() throws Exception {
        OfferDetailsActivity details = openOfferMessage();
        // The offer shows with no loading spinner over it.
        assertFalse(details.findViewById(ViewIds.empty_view).isShown());
        // The offer runs for a period from its claim, so no end is shown.
        assertFalse(details.findViewById(ViewIds.offer_ends_label).isShown());
        // The free coupon reads Free, not a discount, on its details and the claim screen.
        assertEquals("Free", ((TextView) details.findViewById(ViewIds.price_message)).getText().toString());
        details.purchaseButton.performClick();
        final ClaimCouponActivity claim = next(details, ClaimCouponActivity.class);
        assertEquals("Free", ((TextView) claim.findViewById(ViewIds.coupon_type)).getText().toString());

        // The quantity offered runs from 1 to the offer's limit per user (1 for this offer).
        Spinner quantity = (Spinner) claim.findViewById(ViewIds.quantity_value);
        // With a limit of 1 per user, the spinner offers only the quantity 1.
        assertEquals(1, quantity.getCount());
        // A positive width shows the spinner was laid out with room in its row.
        assertTrue(quantity.getWidth() > 0);

        claim.findViewById(ViewIds.cont).performClick();
        until(claim::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(claim).getResultCode());
        // After the claim, the wallet holds one unit of offer 201.
        JSONObject item = walletItem("201");
        assertNotNull(item);
        assertEquals(1, item.getLong("quantity"));
    }

    @Test
    public void paypalQuantityIsCheckedOnTheScreen() throws Exception {
        Offer voucher = offer("202");
        Intent intent = new Intent().putExtra("offer", voucher);
        final PaypalActionActivity pay = Robolectric.buildActivity(PaypalActionActivity.class, intent).setup().get();
        // paypalButton is set once the screen has loaded the offer.
        until(() -> pay.paypalButton != null);
        // Unit price, quantity field and total each have room in their rows.
        for (int id : new int[] {ViewIds.unit_price_value, ViewIds.quantity_value, ViewIds.total_value}) {
            assertTrue(pay.findViewById(id).getWidth() > 0);
        }

        // Above the per-user limit (2) the field falls back to the limit.
        pay.quantityEdit.setText("7");
        assertEquals("2", pay.quantityEdit.getText().toString());
        assertEquals(2, pay.quantity);
        // Capping the quantity also shows a toast.
        assertNotNull(ShadowToast.getTextOfLatestToast());

        // An empty quantity starts no order.
        pay.quantityEdit.setText("");
        // onClick is called directly with the button. The empty quantity leaves transaction null.
        pay.onClick(pay.paypalButton);
        assertNull(pay.transaction);
    }

    @Test
    public void unpaidPaypalPurchaseCancelsTheOrder() throws Exception {
        Offer voucher = offer("202");
        Intent intent = new Intent().putExtra("offer", voucher);
        ActivityController<PaypalActionActivity> controller = Robolectric.buildActivity(PaypalActionActivity.class, intent).setup();
        final PaypalActionActivity pay = controller.get();
        until(() -> pay.paypalButton != null);

        // The click first creates the order on the server and then starts checkout for a result.
        // The queue is peeked until the start appears, then taken.
        pay.onClick(pay.paypalButton);
        // The order is created on the server, then the PayPal checkout opens.
        until(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        Intent checkout = shadowOf(pay).getNextStartedActivityForResult().intent;
        JSONObject ticket = walletItem("202");
        assertNotNull(ticket);
        // The order's ticket sits in the wallet as pending until it is paid.
        assertTrue(ticket.getBoolean("is_pending"));

        // The billing stand-in answers unpaid.
        Activity paypal = Robolectric.buildActivity(com.paypal.android.MEP.PayPalActivity.class, checkout).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(paypal).getResultCode());
        // Delivers the cancelled result back. The screen stays open, and the ticket remains until
        // the screen is left.
        shadowOf(pay).receiveResult(checkout, shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
        assertFalse(pay.isFinishing());

        // Leaving the screen cancels the unpaid order: its ticket leaves the wallet.
        controller.pause().stop().destroy();
        until(() -> {
            try {
                return walletItem("202") == null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void acceptingAReceivedGiftPutsItInTheWallet() throws Exception {
        // The signed-in user's email, used as the gift's recipient.
        String me = AppStateManager.getInstance().getUserInfo().getEmail();
        // Another user claims offer 201 for this one.
        String sender = "sender" + System.nanoTime() + "@example.com";
        String senderToken = ((JSONObject) api("account/create2?uid=" + URLEncoder.encode(sender, "UTF-8")
                + "&pwd=secret1&first_name=Marta&last_name=Quill")).getString("token");
        // The new account sends one unit of offer 201 to this user, which places a pending ticket
        // in this user's wallet and a transfer message in the inbox.
        api("offer/201/purchase_and_transfer?token=" + senderToken + "&quantity=1&total=0&user=alert&to=" + URLEncoder.encode(me, "UTF-8"));

        Message gift = inboxMessage(MessageType.TicketTransfer);
        assertNotNull(gift);
        Intent intent = new Intent().putExtra("message", gift).putExtra("message_list_scope", MessageListScope.Inbox.ordinal());
        final TicketGiftDetailsActivity details = Robolectric.buildActivity(TicketGiftDetailsActivity.class, intent).setup().get();
        // A null messageRequest marks the gift as loaded. The ticket stays pending until it is
        // accepted.
        until(() -> details.messageRequest == null);
        assertTrue(walletItem("201").getBoolean("is_pending"));

        details.findViewById(ViewIds.accept_button).performClick();
        until(() -> {
            try {
                return !walletItem("201").getBoolean("is_pending");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The toast comes after the acceptance, so it is awaited separately before its text is
        // checked.
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You accepted the gift from Marta Quill.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offerDeepLinkOpensItsDetails() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // handleLink returns true for a link it routes. The dispatch screen starts the details and
        // then finishes.
        assertTrue(DeepLinkRouter.handleLink(from, "alert://?type=offer&offerid=203&pageid=103"));
        final OfferDispatchActivity dispatch = next(from, OfferDispatchActivity.class);
        until(dispatch::isFinishing);
        OfferDetailsActivity details = next(dispatch, OfferDetailsActivity.class);
        // The details carry offer 203, checked through getDescription2 and the title extra.
        assertEquals("203", details.offer.getDescription2());
        assertEquals("Friday night concert", details.getIntent().getStringExtra("title"));
    }

    @Test
    public void productDeepLinkOpensTheProduct() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A link with a page and an item id goes through ProductDispatchActivity.
        assertTrue(DeepLinkRouter.handleLink(from, "alert://?pageID=101&itemID=301"));
        final ProductDispatchActivity dispatch = next(from, ProductDispatchActivity.class);
        until(dispatch::isFinishing);
        // The Espresso is a ticket product, so its offer's details open.
        OfferDetailsActivity details = next(dispatch, OfferDetailsActivity.class);
        assertTrue(details.getIntent().getBooleanExtra("from_product", false));
    }

    @Test
    public void contentMessageSharesByEmailWithItsTemplate() throws Exception {
        // App info names the e-mail templates, as at the program's start.
        call(ServiceFactory.getInstance().createAppInfoRequest());
        Message content = inboxMessage(MessageType.Content);
        Intent intent = new Intent().putExtra("message", content).putExtra("message_list_scope", MessageListScope.Inbox.ordinal());
        final ContentDetailsActivity details = Robolectric.buildActivity(ContentDetailsActivity.class, intent).setup().get();
        // Waits until the image swipe view exists and has its images, then expects exactly one.
        until(() -> details.imageSwipeView != null && details.imageSwipeView.getImages() != null);
        assertEquals(1, details.imageSwipeView.getImages().size());

        // The email button starts PersonalMessageActivity for a result, with the filled template
        // as EXTRA_TEXT.
        details.emailButton.performClick();
        until(() -> shadowOf(details).peekNextStartedActivityForResult() != null);
        Intent email = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(PersonalMessageActivity.class.getName(), email.getComponent().getClassName());
        String text = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(content.getContent().getName()));
        // Only the personal note is left, for the Personal Message screen to fill.
        assertFalse(text, text.replace("*|Message|*", "").contains("*|"));
    }

    /** A content message and the loyalty plan's message ("Share and earn") show when they were sent. */
    @Test
    public void contentMessageShowsWhenItWasSent() throws Exception {
        // Each pair holds a message type and the date text its sent line should show, placed into
        // {0} of message_sent_at_.
        for (Object[] m : new Object[][] {{MessageType.Content, "Oct 1, 2024"}, {MessageType.LoyaltyPlan, "Jan 1, 2024"}}) {
            Intent intent = new Intent().putExtra("message", inboxMessage((MessageType) m[0])).putExtra("message_list_scope", MessageListScope.Inbox.ordinal());
            final ContentDetailsActivity details = Robolectric.buildActivity(ContentDetailsActivity.class, intent).setup().get();
            // A null offerLoader marks the message's load as finished.
            until(() -> details.offerLoader == null);
            String sent = ((TextView) details.findViewById(ViewIds.message_sent_time)).getText().toString();
            assertEquals(details.getString(StringResources.message_sent_at_).replace("{0}", (String) m[1]), sent);
        }
    }

    /** A deal of the day ends within a day: "Offer ends" counts down by the second. */
    @Test
    public void offerEndingTodayCountsDown() throws Exception {
        final OfferDetailsActivity details = Robolectric.buildActivity(OfferDetailsActivity.class,
                new Intent().putExtra("offer", offer("204"))).setup().get();
        until(() -> details.timeRemainingView != null);
        assertTrue(details.findViewById(ViewIds.offer_ends_label).isShown());
        // Idling the main looper for three seconds advances the clock. A delta of 1 allows for the
        // countdown ticking just before or after the read.
        long before = seconds(details.timeRemainingView.getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(before - 3, seconds(details.timeRemainingView.getText().toString()), 1);
    }

    /** Seconds of a shown "h:mm:ss" or "mm:ss". */
    private static long seconds(String shown) {
        assertTrue(shown, shown.matches("\\d+(:\\d\\d)+"));
        long total = 0;
        for (String part : shown.split(":")) {
            total = total * 60 + Long.parseLong(part);
        }
        return total;
    }

    @Test
    public void offerVenueOpensTheEventMap() throws Exception {
        Intent intent = new Intent().putExtra("offer", offer("203"));
        final OfferDetailsActivity details = Robolectric.buildActivity(OfferDetailsActivity.class, intent).setup().get();
        until(() -> details.purchaseButton != null);
        // onClick is called directly with the venue section view, and the map screen it starts is
        // then built.
        details.onClick(details.findViewById(ViewIds.locationSection));
        EventDetailMapActivity map = next(details, EventDetailMapActivity.class);
        // The map shows the same event as the offer, matched by event id.
        assertEquals(details.offer.getEvent().getEventId(), map.event.getEventId());
    }
}
