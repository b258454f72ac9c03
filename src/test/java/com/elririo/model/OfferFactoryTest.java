/*
 * Builds offers with ModelFactory from one ticket JSON template and checks what the parsed
 * OfferImpl exposes. ticketOffer fills in only the start and expire strings. Each test varies the
 * dates or, through a text replace, the image entry, while the product, event and venue stay the
 * same. Availability is judged against the current clock, which is why the dates lie far in the
 * past or far in the future.
 */
package com.elririo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elririo.model.store.OfferType;

import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A ticket offer brings its event and venue, and is available only inside its dates. */
@RunWith(RobolectricTestRunner.class)
public class OfferFactoryTest {

    /**
     * offer_type 3 is read back as OfferType.Ticket. The start and expire strings are spliced in
     * unescaped, so they must not contain quotes.
     */
    private static String ticketOffer(String start, String expire) {
        return "{\"id\":\"o7\",\"offer_type\":3,\"quantity\":10,\"limitation\":2,"
                + "\"start_time\":\"" + start + "\",\"expire_time\":\"" + expire + "\","
                + "\"images\":[{\"img\":\"http://img.example/o7.png\"}],"
                + "\"product\":{\"id\":\"p7\",\"event\":{\"eid\":\"e7\",\"name\":\"Gala\",\"start_time\":1600000000,"
                + "\"venue\":{\"street\":\"1 Main St\",\"city\":\"Springfield\",\"name\":\"Hall\","
                + "\"latitude\":40.5,\"longitude\":-74.25}}}}";
    }

    @Test
    public void ticketOfferCarriesEventVenueAndDates() throws Exception {
        OfferImpl offer = (OfferImpl) ModelFactory.getInstance().createOfferFromJson(
                new JSONObject(ticketOffer("2001-01-01 00:00:00", "2099-12-31 23:59:59")));

        assertEquals(OfferType.Ticket, offer.getOfferType());
        assertEquals("o7", offer.getOfferId());
        assertEquals("p7", offer.getProduct().getProductId());
        // Remaining quantity comes out as 2, the limitation, not the quantity of 10.
        assertEquals(2, offer.getRemainingQuantity());
        // The publish date is the expire_time string, 2099-12-31 23:59:59, as a UTC instant:
        // 4102444799 seconds times 1000.
        assertEquals(new Date(4102444799000L), offer.getPublishDate());
        Event event = offer.getEvent();
        assertEquals("Gala", event.getName());
        // The event's start_time is in seconds: 1600000000 becomes 1600000000000 milliseconds.
        assertEquals(new Date(1600000000000L), event.getStartTime());
        assertEquals("1 Main St", event.getVenue().getStreet());
        assertEquals("Hall", event.getVenue().getName());
        assertEquals(40.5, event.getVenue().getLatitude(), 0);
        assertEquals(-74.25, event.getVenue().getLongitude(), 0);
        assertTrue(offer.isAvailable());
    }

    @Test
    public void offerOutsideItsDatesIsNotAvailable() throws Exception {
        OfferImpl expired = (OfferImpl) ModelFactory.getInstance().createOfferFromJson(
                new JSONObject(ticketOffer("2001-01-01 00:00:00", "2002-01-01 00:00:00")));
        // The 2002 expire time is already past, so the offer is out even though it has started.
        assertFalse(expired.isAvailable());
    }

    @Test
    public void anImageWithoutAnOriginalGivesItsOwnLargeSize() throws Exception {
        // The image entry is swapped for one with small, grid and large URLs and no img key.
        OfferImpl offer = (OfferImpl) ModelFactory.getInstance().createOfferFromJson(new JSONObject(
                ticketOffer("2001-01-01 00:00:00", "2099-12-31 23:59:59").replace("{\"img\":\"http://img.example/o7.png\"}",
                        "{\"img_small\":\"http://img.example/s.png\",\"img_grid\":\"http://img.example/g.png\",\"img_large\":\"http://img.example/l.png\"}")));
        assertEquals("http://img.example/l.png", offer.getImageSources().get(0).getLargeUrl());
    }
}
