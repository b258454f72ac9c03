/*
 * Drives the app's request classes end to end against a local AppServer that TestServer starts
 * before each test and stops after it. Requests come from ServiceFactory and go through
 * TestServer.call, which hands back the result, or run, which gives an Outcome with either an
 * error or a result. Sign-in state lives in the AppStateManager singleton and replies live in the
 * CacheManager, so both carry across requests. Tests that stop the server to reach the cache start
 * a new one at their end. The groups cover log-in and session errors, caching, and one request of
 * each kind.
 */
package com.elririo.services;

import static com.elririo.testing.TestServer.call;
import static com.elririo.testing.TestServer.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elririo.model.Category;
import com.elririo.model.Geofence;
import com.elririo.model.GeofenceAction;
import com.elririo.model.Message;
import com.elririo.model.MessageList;
import com.elririo.model.ModelFactory;
import com.elririo.model.UserInfo;
import com.elririo.model.receipt.Receipt;
import com.elririo.model.shop.Address;
import com.elririo.model.shop.CartManager;
import com.elririo.model.shop.ShopProductImpl;
import com.elririo.model.store.Order;
import com.elririo.model.store.WalletItemType;
import com.elririo.testing.TestServer;
import com.elririo.testing.TestServer.Outcome;
import com.elririo.utils.settings.AppStateManager;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * The request classes against the app server's replacement, started here on SERVER_URL's port.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    /**
     * The running server; tests that stop it assign a new one, so stopServer has a server to stop.
     */
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        // The cache outlives a test's application; each test starts without one.
        CacheManager.getInstance().clear();
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A new account made through the app, then signed in with its user ID and password. */
    private UserInfo signUpAndLogIn(String uid) throws Exception {
        // The account is created first, and the log-in then uses the same uid and password.
        AccountCreateRequest create = ServiceFactory.getInstance().createAccountCreateRequest();
        create.setUsername(uid);
        create.setPassword("secret1");
        call(create);
        LoginRequest login = ServiceFactory.getInstance().createLoginRequest();
        login.setUid(uid);
        login.setPassword("secret1");
        // The login reply is the signed-in UserInfo.
        return (UserInfo) call(login);
    }

    @Test
    public void logInGivesTheUserWithASessionToken() throws Exception {
        UserInfo user = signUpAndLogIn("ann@example.com");
        assertNotNull(user.getAuthToken());
        // Logging in also stores the user and its token in AppStateManager, where later requests
        // read them.
        assertEquals(user, AppStateManager.getInstance().getUserInfo());
        assertEquals(user.getAuthToken(), AppStateManager.getInstance().getAuthToken());
    }

    /** A guest session for this device, as the app starts one without an account. */
    private UserInfo guestLogIn() throws Exception {
        // A login request with no uid or password set.
        return (UserInfo) call(ServiceFactory.getInstance().createLoginRequest());
    }

    private static MessageList inbox() throws Exception {
        return (MessageList) call(ServiceFactory.getInstance().createMessageListService());
    }

    /** Waits until a reply has cleared the signed-in user. */
    private static boolean sessionCleared() throws Exception {
        // Polls every 50 ms for at most 200 rounds, about 10 seconds, and stops early once the
        // user is gone.
        for (int i = 0; i < 200 && AppStateManager.getInstance().getUserInfo() != null; i++) {
            Thread.sleep(50);
        }
        // Checked once more after the loop, so a timeout returns false rather than failing here.
        return AppStateManager.getInstance().getUserInfo() == null;
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        signUpAndLogIn("bob@example.com");
        LoginRequest login = ServiceFactory.getInstance().createLoginRequest();
        login.setUid("bob@example.com");
        login.setPassword("wrong");
        Outcome outcome = run(login);
        // A refused log-in fills the error and leaves the result null.
        assertNotNull(outcome.error);
        assertNull(outcome.result);
    }

    // ---- session errors ----

    @Test
    public void expiredSessionClearsTheSignedInUser() throws Exception {
        signUpAndLogIn("cy@example.com");
        // With a lifetime of 0 and 20 ms gone, the token the user holds counts as expired on the
        // server.
        server.setTokenLifetime(0);
        Thread.sleep(20);
        // start() does not wait for the reply, so the test polls for the cleared user.
        ServiceFactory.getInstance().createMessageListService().start();
        assertTrue(sessionCleared());
    }

    @Test
    public void unknownTokenOfAGuestLogsInAgainSilentlyAndRepeatsTheRequest() throws Exception {
        guestLogIn();
        // The token is swapped on the stored user, so the next request sends a value the server
        // does not know.
        AppStateManager.getInstance().getUserInfo().setToken("stale");
        MessageList messages = inbox();
        // All 3 messages still arrive: the request went through after the silent guest log-in.
        assertEquals(3, messages.size());
        String renewed = AppStateManager.getInstance().getAuthToken();
        assertNotNull(renewed);
        // The stored token is now a new one from that log-in.
        assertNotEquals("stale", renewed);
    }

    @Test
    public void unknownTokenOfAnAccountIsNotRenewedSilently() throws Exception {
        signUpAndLogIn("dee@example.com");
        // The same stale token as in the guest case, but for an account the reply ends the
        // session.
        AppStateManager.getInstance().getUserInfo().setToken("stale");
        ServiceFactory.getInstance().createMessageListService().start();
        assertTrue(sessionCleared());
    }

    // ---- response cache ----

    @Test
    public void secondReadIsServedFromCacheUntilForced() throws Exception {
        signUpAndLogIn("eve@example.com");
        // The first read reaches the server and leaves its 2 fences in the cache.
        assertEquals(2, ((List<?>) call(ServiceFactory.getInstance().createGeofencesRequest())).size());
        server.stop();
        // Server gone: only the cache can answer.
        assertEquals(2, ((List<?>) call(ServiceFactory.getInstance().createGeofencesRequest())).size());
        GeofencesRequest forced = ServiceFactory.getInstance().createGeofencesRequest();
        // A forced read skips the cache, so with no server it can only fail.
        forced.setForceRefresh(true);
        assertNotNull(run(forced).error);
        server = TestServer.start();
    }

    @Test
    public void mutationIsNeverCached() throws Exception {
        signUpAndLogIn("fay@example.com");
        MessageListService list = ServiceFactory.getInstance().createMessageListService();
        Message first = ((MessageList) call(list)).get(0);
        // The list reply is held in the cache.
        assertTrue(list.isCachedFresh(true));
        MessageActionRequest read = ServiceFactory.getInstance().createMessageActionRequest();
        read.setMessage(first);
        read.setAction(MessageAction.MarkRead);
        call(read);
        // The mark-read action succeeded, yet it left nothing in the cache.
        assertFalse(read.isCachedFresh(false));
    }

    /** Linking a Facebook token is always sent: with the server gone it fails, and no cached success stands in. */
    @Test
    public void facebookLinkIsNeverAnsweredFromTheCache() throws Exception {
        signUpAndLogIn("max@example.com");
        LinkAccountRequest link = ServiceFactory.getInstance().createLinkAccountRequest();
        link.setFbToken("fb-max");
        call(link);
        server.stop();
        LinkAccountRequest again = ServiceFactory.getInstance().createLinkAccountRequest();
        // Same token as the call that succeeded; a cached answer would have hidden the missing
        // server.
        again.setFbToken("fb-max");
        assertNotNull(run(again).error);
        server = TestServer.start();
    }

    @Test
    public void failedReadFallsBackToTheCachedReply() throws Exception {
        signUpAndLogIn("gus@example.com");
        assertEquals(3, inbox().size());
        server.stop();
        MessageListService forced = ServiceFactory.getInstance().createMessageListService();
        forced.setForceRefresh(true);
        // With the server gone, the forced read falls back to the cached 3 messages, unlike the
        // forced geofence read above, which gives an error.
        assertEquals(3, ((MessageList) call(forced)).size());
        server = TestServer.start();
    }

    // ---- one request per family; form and JSON bodies ----

    @Test
    public void markingAMessageReadShowsInTheReloadedInbox() throws Exception {
        signUpAndLogIn("hal@example.com");
        // The first message of a new inbox starts unread.
        Message first = inbox().get(0);
        assertFalse(first.isRead());
        MessageActionRequest read = ServiceFactory.getInstance().createMessageActionRequest();
        read.setMessage(first);
        read.setAction(MessageAction.MarkRead);
        call(read);
        // The reload is not forced, yet its first message comes back read.
        assertTrue(inbox().get(0).isRead());
    }

    @Test
    public void linkedGiftCardIsListedInTheWallet() throws Exception {
        signUpAndLogIn("ivy@example.com");
        GiftCardCreateRequest link = ServiceFactory.getInstance().createGiftCardCreateRequest();
        link.setCardNumber("6006491234567890");
        link.setPin("1234");
        call(link);
        WalletRequest wallet = ServiceFactory.getInstance().createWalletRequest();
        // Only gift cards are asked for, so the linked card is the whole list, and it comes back
        // as an Order.
        wallet.setTypes(new WalletItemType[] {WalletItemType.GiftCard});
        List<?> cards = (List<?>) call(wallet);
        assertEquals(1, cards.size());
        assertTrue(cards.get(0) instanceof Order);
    }

    @Test
    public void categoryAddedWithAFormBodyIsListed() throws Exception {
        signUpAndLogIn("jo@example.com");
        Category category = ModelFactory.getInstance().createEmptyCategory();
        category.setName("Coffee");
        CategorySaveService save = ServiceFactory.getInstance().createCategorySaveService();
        save.setCategory(category);
        call(save);
        // Saving writes the server's id back into the category object passed in.
        assertNotNull(category.getCategoryId());
        CategoriesRequest categories = ServiceFactory.getInstance().createCategoriesRequest();
        // Forced, so the list comes from the server and not from the cache.
        categories.setForceRefresh(true);
        List<?> listed = (List<?>) call(categories);
        boolean found = false;
        // The list may hold other categories, so the new one is looked for by name.
        for (Object c : listed) {
            found |= "Coffee".equals(((Category) c).getName());
        }
        assertTrue(found);
    }

    @Test
    public void addressAddedWithAJsonBodyIsListed() throws Exception {
        signUpAndLogIn("kim@example.com");
        // The address is built from JSON with only a first name, street, city and zip.
        Address address = ModelFactory.getInstance().createAddress(new JSONObject()
                .put("first_name", "Kim").put("street1", "1 Pier Road").put("city", "Seattle").put("zip", "98101"));
        ShippingAddressService add = ServiceFactory.getInstance().createAddAddressService();
        add.setAddress(address);
        call(add);
        List<?> listed = (List<?>) call(ServiceFactory.getInstance().createGetAllAddressService());
        assertEquals(1, listed.size());
        assertEquals("1 Pier Road", ((Address) listed.get(0)).getStreet1());
        assertEquals("Seattle", ((Address) listed.get(0)).getCity());
    }

    @Test
    public void enteringAGeofenceDeliversItsMessage() throws Exception {
        signUpAndLogIn("lu@example.com");
        String nearBooks = null;
        for (Object fence : (List<?>) call(ServiceFactory.getInstance().createGeofencesRequest())) {
            // The data file's fence at Corner Books, whose offer is not in a new inbox yet.
            if ("952".equals(((Geofence) fence).getIdentifier())) nearBooks = "952";
        }
        assertNotNull(nearBooks);
        // Reading the inbox now puts its 3 messages in the cache before the check-in.
        assertEquals(3, inbox().size());
        GeofenceCheckinRequest enter = ServiceFactory.getInstance().createGeofenceCheckinRequest();
        enter.setGeofenceId(nearBooks);
        List<?> actions = (List<?>) call(enter);
        // One action comes back for the fence, and it carries the message text.
        assertEquals(1, actions.size());
        String text = ((GeofenceAction) actions.get(0)).getMessage();
        // The check-in expired the cached inbox, so the new message shows without a forced load.
        MessageList messages = inbox();
        assertEquals(4, messages.size());
        // The delivered message comes first in the inbox.
        assertEquals(text, messages.get(0).getBody());
    }

    @Test
    public void receiptCreatedFromTheCartIsListed() throws Exception {
        signUpAndLogIn("max@example.com");
        // A bare product with only an id, name, price and sku is enough for a cart item.
        ShopProductImpl beans = new ShopProductImpl();
        beans.parseFromJson(new JSONObject().put("id", 501).put("name", "Espresso beans").put("price", 12.5).put("sku", "BEANS-1"));
        // Two of the 12.5 product put 25 in the cart, which the receipt's subtotal and total
        // match; no listener is passed.
        CartManager.getInstance().addItems(java.util.Collections.singletonList(ModelFactory.getInstance().createShoppingCartItem(beans, null, 2)), null);
        try {
            // CreateReceipt is built directly rather than through ServiceFactory.
            CreateReceipt create = new CreateReceipt();
            create.setSubTotal(25);
            create.setTotal(25);
            call(create);
        } finally {
            // The cart is cleared even when the call fails, since the CartManager singleton
            // outlives this test.
            CartManager.getInstance().clearCart();
        }
        List<?> receipts = (List<?>) call(ServiceFactory.getInstance().createListReceipts());
        assertEquals(1, receipts.size());
        // Compared with a 0.001 tolerance because the total is a double.
        assertEquals(25.0, ((Receipt) receipts.get(0)).getTotal(), 0.001);
    }
}
