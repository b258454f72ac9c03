/*
 * Feeds a mixed inbox reply to createMessageList and checks which entries survive and in what
 * order, how offer and content payloads are attached, and how the unread count is taken.
 */
package com.elririo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The inbox keeps only messages that can be shown, and counts the unread ones. */
@RunWith(RobolectricTestRunner.class)
public class MessageListFactoryTest {

    @Test
    public void messageListDropsUnknownAndUnavailableOffers() throws Exception {
        JSONArray reply = new JSONArray("["
                + "{\"message_id\":\"m1\",\"type\":\"offer\",\"is_read\":\"0\",\"store_id\":\"s1\","
                + " \"offer\":{\"id\":\"o1\",\"quantity\":5,\"remaining_entries\":1}},"
                + "{\"message_id\":\"m2\",\"type\":\"offer\",\"offer\":{\"id\":\"o2\",\"quantity\":0,\"remaining_entries\":1}},"
                + "{\"message_id\":\"m3\",\"type\":\"survey\"},"
                + "{\"message_id\":\"m4\",\"type\":\"content\",\"is_read\":\"1\",\"product\":{\"id\":\"p4\",\"name\":\"News\"}},"
                + "{\"message_id\":\"m5\",\"type\":\"transfer-ticket\",\"ticket\":{\"ticket_id\":\"t5\"}}]");

        MessageList messages = ModelFactory.getInstance().createMessageList(reply);

        // Five entries give three. m2 drops out because its offer quantity is 0, and m3 because
        // survey is not a kept type, leaving m1, m4 and m5 in reply order.
        assertEquals(3, messages.size());
        assertEquals("m1", messages.get(0).getId());
        assertEquals("o1", messages.get(0).getOfferId());
        // The message's store_id is expected to become the offer's page id.
        assertEquals("s1", messages.get(0).getOffer().getPageId());
        assertEquals("News", messages.get(1).getContent().getName());
        assertNotNull(messages.get(2).getOrder());
        // Only m4 is marked read with "1", so the unread count of 2 covers m1, marked "0", and m5,
        // which has no is_read at all.
        assertEquals(2, messages.getCount());
    }
}
