/*
 * Handles the server's reply to a geofence report. On success with a list of actions holding at
 * least one inbox notification, it shows a toast and logs the fence when an activity is current,
 * or otherwise posts a system notification whose tap opens an inbox deep link. With exactly one
 * inbox notification, its message and message id shape the text and link; with several, the toast
 * keeps its layout text and the notification uses generic text and the plain inbox link. Failures
 * are only logged.
 */
package com.elririo.ui;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.elririo.model.Geofence;
import com.elririo.model.GeofenceAction;
import com.elririo.model.GeofenceActionType;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceRequest;
import com.elririo.utils.TextHelper;
import com.elririo.utils.log.TrackingManager;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.util.List;

class GeofenceReportCallback implements ServiceCallback
{
    final DefaultGeofenceDelegate delegate;
    /**
     * Supplies the identifier used for tracking and for the notification's fence_id extra.
     */
    final Geofence geofence;

    GeofenceReportCallback(DefaultGeofenceDelegate delegate, Geofence geofence)
    {
        this.delegate = delegate;
        this.geofence = geofence;
    }

    @Override
    public void onFailure(ServiceRequest request, Exception e)
    {
        Log.e("Geofence", "failed to report geofence", e);
    }

    @Override
    public void onSuccess(ServiceRequest request, Object data)
    {
        // Any other payload type is ignored. The cast below is unchecked, so elements are only
        // type-checked when they are read.
        if ((data instanceof List<?>))
        {
            List<GeofenceAction> response = (List<GeofenceAction>) data;

            if (DefaultGeofenceDelegate.countInboxNotifications(response) > 0)
            {
                String messageID = null;
                String message = "";
                String url = "";

                // Only a single notification gives a specific message, for example a link of
                // prefix + "?type=inbox&messageid=" + that message's id.
                if (DefaultGeofenceDelegate.countInboxNotifications(response) == 1)
                {
                    for (Object item : (List<?>) data)
                    {
                        GeofenceAction notification = (GeofenceAction) item;

                        if (notification.getActionType() == GeofenceActionType.InboxNotification)
                        {
                            message = notification.getMessage();
                            url = SettingsManager.getInstance().getDeepLinkPrefix() + "?type=inbox&messageid=" + notification.getMessageId();
                            messageID = notification.getMessageId();
                            break;
                        }
                    }
                }

                // runOnUiThread posts the toast to the main thread, which view and toast work
                // need.
                if (AppStateManager.getInstance().hasActivity())
                {
                    AppStateManager.getInstance().getCurrentActivity().runOnUiThread(new GeofenceToastRunnable(this, message));
                    TrackingManager.logGeofenceNotification(geofence.getIdentifier());
                }
                else
                {
                    // Both are blank exactly when more than one inbox notification arrived.
                    if (TextHelper.isBlank(message) && TextHelper.isBlank(url)) 
                    {
                        message = TextHelper.getAppString(StringResources.exclusives_from_store);
                        url = SettingsManager.getInstance().getDeepLinkPrefix() +  "?type=inbox";
                    }

                    NotificationManager notificationManager = (NotificationManager) AppStateManager.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(AppStateManager.getInstance().getApplicationContext()).setContentTitle(TextHelper.getAppString(StringResources.realtime_offer_notification_title)).setContentText(message).setSmallIcon(Drawable2.icon_notification);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setData(Uri.parse(url));

                    if (TextHelper.isNotBlank(messageID))
                    {
                        intent.putExtra("messageID", messageID);
                    }

                    intent.putExtra("fence_id", geofence.getIdentifier());
                    intent.putExtra("notification_type", 6);

                    // FLAG_CANCEL_CURRENT with request code 0 replaces any earlier pending intent,
                    // so the tap carries this report's extras.
                    builder.setContentIntent(PendingIntent.getActivity(AppStateManager.getInstance().getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));

                    // A fixed notification id means each new report replaces the previous
                    // notification instead of stacking another.
                    notificationManager.notify(-8675309, builder.getNotification());
                }
            }
        }
    }
}
