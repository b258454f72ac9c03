/*
 * Drives ModelFactory with a login reply, an address round trip and null inputs. The login test
 * also follows the session values written through UserInfo into EncryptedStateStore's file. It
 * checks that a fresh store instance can read them, that the file does not hold them as plain
 * text, and that they are gone after clear.
 */
package com.elririo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elririo.model.shop.Address;
import com.elririo.utils.settings.AppStateManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A login reply becomes the user, and the session it carries outlives the process, encrypted. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoFactoryTest {

    private static final String LOGIN_REPLY = "{"
            + "\"token\":\"session-7f3a\",\"uvs_id\":\"uvs-42\",\"account_type\":\"Brand\","
            + "\"first_name\":\"Ada\",\"last_name\":\"Lovelace\",\"external_session\":\"ext-9\","
            + "\"brand\":{\"basic\":{\"email\":\"ada@example.org\",\"customer_id\":\"C-1\"}},"
            + "\"shipping_addresses\":[{\"address_id\":\"12\",\"first_name\":\"Ada\",\"street1\":\"1 Main St\","
            + "\"zip\":\"90001\",\"is_default\":1}],"
            + "\"favourite_store\":{\"shop_id\":5,\"name\":\"Downtown\",\"phone_number\":\"555-0100\"}}";

    @Test
    public void loginReplyBuildsUserAndKeepsTokenAcrossRestart() throws Exception {
        UserInfo user = ModelFactory.getInstance().createUserInfo(new JSONObject(LOGIN_REPLY));

        // The name joins first_name and last_name with one space, and the reply's "Brand" account
        // type is expected to map to WhiteLabel.
        assertEquals("Ada Lovelace", user.getName());
        assertEquals(AccountType.WhiteLabel, user.getAccountType());
        // Email and customer id are read from the nested brand.basic object, not from the top
        // level.
        assertEquals("ada@example.org", user.getEmail());
        assertEquals("C-1", user.getCustomerID());
        // The shipping address marked is_default 1 is the one returned as the default.
        Address address = user.getDefaultAddress();
        assertEquals("12", address.getId());
        assertEquals("1 Main St", address.getStreet1());
        assertEquals("Downtown", user.getShop().getShopName());
        assertEquals("session-7f3a", user.getAuthToken());
        // These setters are expected to write through to the encrypted store, which is why the
        // fresh store below sees their values.
        user.setRefreshToken("device-1");
        user.setTokenTime(new Date(1600000000000L));

        // A new store reads what the old one wrote, as after a restart.
        EncryptedStateStore restarted = new EncryptedStateStore();
        assertEquals("session-7f3a", restarted.getFirstValue());
        assertEquals("device-1", restarted.getSecondValue());
        // The third value is the reply's external_session.
        assertEquals("ext-9", restarted.getThirdValue());
        assertEquals(new Date(1600000000000L), restarted.getTimestamp());

        File file = AppStateManager.getInstance().getApplicationContext().getFileStreamPath("encrypted-state.dat");
        // ISO-8859-1 maps every byte to one char, so decoding cannot fail, and the token is found
        // only if its bytes are stored as plain text.
        String stored = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertFalse(stored.contains("session-7f3a"));

        EncryptedStateStore.getInstance().clear();
        // After clear, even a new instance reading the file finds no token.
        assertNull(new EncryptedStateStore().getFirstValue());
    }

    @Test
    public void addressWrittenByTheFormReadsBackFromItsJson() throws Exception {
        Address address = ModelFactory.getInstance().createAddress(new JSONObject());
        address.setFirstName("Ada");
        address.setState("Springfield");
        address.setStreet1("1 Main St");
        address.setId("12");
        address.setDefault(true);

        // The round trip through toJson checks that each setter writes a key that createAddress
        // reads back.
        Address copy = ModelFactory.getInstance().createAddress(address.toJson());
        assertEquals("Ada", copy.getFirstName());
        assertEquals("Springfield", copy.getState());
        assertEquals("1 Main St", copy.getStreet1());
        assertEquals("12", copy.getId());
        assertTrue(copy.isDefault());
    }

    @Test
    public void missingObjectsGiveNullOrAnEmptyModelAsCallersNeed() {
        assertNull(ModelFactory.getInstance().createUserInfo(null));
        assertNull(ModelFactory.getInstance().createOrder(null));
        // The factories differ on null: a user and an order become null, while a credit card still
        // gets an object.
        assertNotNull(ModelFactory.getInstance().createCreditCard(null));
        // receive must not throw on the model built from null.
        ModelFactory.getInstance().createStoreDetails(null).receive("store-1");
        // A null message reply gives an empty list, not null.
        assertEquals(0, ModelFactory.getInstance().createMessageList(null).size());
    }
}
