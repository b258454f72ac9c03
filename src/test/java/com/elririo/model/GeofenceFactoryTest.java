/*
 * Builds geofences and check-in actions from JSON through the shared ModelFactory. It checks the
 * identifier, the radius, the containment test, the action-type mapping and the fallback for an
 * empty object.
 */
package com.elririo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Geofences from the geofence list, and the actions a check-in answers with. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceFactoryTest {

    /**
     * Only latitude and longitude are set; the provider string just satisfies the Location
     * constructor.
     */
    private static Location at(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void geofenceListGivesFencesThatContainNearbyPoints() throws Exception {
        // The fences are parsed the way a reply wraps them, as an array under "response", and each
        // entry goes through createGeofence separately.
        JSONArray response = new JSONObject("{\"response\":["
                + "{\"id\":\"f1\",\"latitude\":40.0,\"longitude\":-74.0,\"radius\":200},"
                + "{\"id\":\"f2\",\"latitude\":51.5,\"longitude\":-0.1,\"radius\":50}]}").optJSONArray("response");
        List<Geofence> fences = new ArrayList<Geofence>();
        for (int i = 0; i < response.length(); i++) {
            fences.add(ModelFactory.getInstance().createGeofence(response.optJSONObject(i)));
        }

        Geofence first = fences.get(0);
        assertEquals("f1", first.getIdentifier());
        assertEquals(200, first.getRadius());
        // One thousandth of a degree of latitude is about 111 m, inside the 200 m radius. A
        // hundredth is about 1.1 km, which is outside with the second argument at 1 but expected
        // inside once that argument is 10.
        assertTrue(first.isWithin(at(40.001, -74.0), 1));
        assertFalse(first.isWithin(at(40.01, -74.0), 1));
        assertTrue(first.isWithin(at(40.01, -74.0), 10));
        // The second fence sits thousands of kilometres away, so its 50 m radius cannot reach the
        // first fence's centre.
        assertFalse(fences.get(1).isWithin(at(40.0, -74.0), 1));
    }

    @Test
    public void checkinActionsMapTheirType() throws Exception {
        GeofenceAction inbox = ModelFactory.getInstance().createGeofenceAction(new JSONObject(
                "{\"action_type\":\"inbox-notification\",\"message\":\"Welcome\",\"message_id\":\"m9\"}"));
        assertEquals(GeofenceActionType.InboxNotification, inbox.getActionType());
        assertEquals("m9", inbox.getMessageId());
        // An object with no action_type must map to Unknown rather than fail.
        assertEquals(GeofenceActionType.Unknown,
                ModelFactory.getInstance().createGeofenceAction(new JSONObject("{}")).getActionType());
    }
}
