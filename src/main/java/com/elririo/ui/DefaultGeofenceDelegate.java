/*
 * Reacts to geofence enter and exit callbacks by logging the device's distance to the fence
 * centre. It then either reports the event to the server or, when SettingsManager has geofencing
 * debug on, posts a local notification. Both callbacks feed dispatchFenceAction, which picks the
 * path. The debug path builds a notification and hands it to showNotification, which rewrites its
 * title and text and posts it under an id from computeNotificationId.
 */
package com.elririo.ui;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.v4.app.NotificationCompat;

import com.elririo.model.Geofence;
import com.elririo.model.GeofenceAction;
import com.elririo.model.GeofenceActionType;
import com.elririo.services.BaseHttpService;
import com.elririo.services.GeofenceCheckinRequest;
import com.elririo.services.ServiceFactory;
import com.elririo.ui.activity.DispatchActivity;
import com.elririo.utils.RandomUtils;
import com.elririo.utils.location.GeofenceCallback;
import com.elririo.utils.log.TrackingManager;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.util.List;
import java.util.Set;

public class DefaultGeofenceDelegate implements GeofenceCallback {

    /**
     * Counts the actions whose type is InboxNotification; an empty list gives 0, and a null list
     * throws NullPointerException.
     */
    static int countInboxNotifications(List<GeofenceAction> geofencesAction) {
        int hasInbox = 0;
        for (GeofenceAction action : geofencesAction) {
            if (action.getActionType() == GeofenceActionType.InboxNotification) {
                hasInbox++;
            }
        }

        return hasInbox;
    }

    @Override
    public void onFenceEntered(Geofence e, Set<Geofence> registeredFences, Location l) {
        // Point built from the fence's getLatitude() and getLongitude() values; the distance to it
        // is only logged.
        Location fLoc = new Location("test");
        fLoc.setLatitude(e.getLatitude());
        fLoc.setLongitude(e.getLongitude());
        // Location.distanceTo gives the distance in metres.
        float distance = l.distanceTo(fLoc);
        TrackingManager.logFenceEntered(e.getIdentifier(), l, distance);
        dispatchFenceAction(FenceAction.ENTER, e, registeredFences, l);
    }

    @Override
    public void onFenceExited(Geofence e, Set<Geofence> registeredFences, Location l) {
        Location fLoc = new Location("test");
        fLoc.setLatitude(e.getLatitude());
        fLoc.setLongitude(e.getLongitude());

        // With a null location the distance log is skipped, but the event is still dispatched.
        if (l != null) {
            float distance = l.distanceTo(fLoc);
            TrackingManager.logFenceExited(e.getIdentifier(), l, distance);
        }

        dispatchFenceAction(FenceAction.EXIT, e, registeredFences, l);
    }

    private void dispatchFenceAction(FenceAction action, Geofence e, Set<Geofence> registered, Location l) {
        if (!SettingsManager.getInstance().isGeofencingDebug()) {
            GeofenceCheckinRequest gr = ServiceFactory.getInstance().createGeofenceCheckinRequest();
            gr.setGeofenceId(e.getIdentifier());
            // EXIT sets exiting to true and ENTER sets it to false.
            gr.setExiting(!(action == FenceAction.ENTER));
            ((BaseHttpService) gr).setCallback(new GeofenceReportCallback(this, e));
            // The callback is set before start() so that it is in place when the request runs.
            gr.start();
        } else {
            // debug mode: show a local notification instead of reporting the fence event
            NotificationManager m = (NotificationManager) AppStateManager.getInstance().getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // showNotification replaces the title and text set here.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(AppStateManager.getInstance().getApplicationContext())
                    .setContentTitle("Geofence Notification")
                    .setContentText(e.getIdentifier())
                    .setSmallIcon(Drawable2.icon_notification);

            mBuilder.setAutoCancel(false);

            mBuilder.setOngoing(false);

            Intent resultIntent = new Intent(AppStateManager.getInstance().getApplicationContext(), DispatchActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Because the request code is 0 and FLAG_CANCEL_CURRENT is used, creating this cancels
            // any earlier matching PendingIntent. A tap opens DispatchActivity with CLEAR_TOP.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(AppStateManager.getInstance().getApplicationContext(), 0, resultIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);

            showNotification(m, mBuilder, e, l, action);
        }
    }

    private int computeNotificationId(Geofence e, FenceAction action) {

        // A null fence always gets the same fixed id.
        if (e == null)
            return -8675309;

        // Example: hash 2 with ENTER gives 2*11=22, then +31=53, then *11=583, and a random offset
        // is added last; int overflow wraps without error. Because of the random part, a repeated
        // event for the same fence usually posts a new notification instead of replacing the old
        // one.
        int s = e.hashCode();
        s *= 11;
        s += (action == FenceAction.ENTER) ? 31 : 37;
        s *= 11;

        s += RandomUtils.nextInt(0, 1000);

        return s;
    }

    private void showNotification(NotificationManager m, NotificationCompat.Builder mBuilder, Geofence e,
                                  Location l, FenceAction action) {
        mBuilder.setContentTitle(((action == FenceAction.ENTER) ? "Entered: " : "Exited: ")
                .concat(e.getIdentifier()));

        StringBuffer sb = new StringBuffer();
        // The radius is in metres.
        sb.append("Radius: " + e.getRadius() + "m, ");

        // Without a location, the text ends after the radius part, keeping its trailing comma and
        // space.
        if (l != null) {
            Location fencerLoc = new Location("GeoFencer");
            fencerLoc.setLatitude(e.getLatitude());
            fencerLoc.setLongitude(e.getLongitude());

            sb.append("Distance: " + l.distanceTo(fencerLoc));
        }

        mBuilder.setContentText(sb.toString());
        m.notify(computeNotificationId(e, action), mBuilder.getNotification());
    }

}
