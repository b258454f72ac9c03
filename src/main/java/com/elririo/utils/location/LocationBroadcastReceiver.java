/*
 * Starts LocationListenerService with the fence-status extra on any broadcast while geofencing is
 * active, so the service refreshes fences and starts or stops listening.
 */
package com.elririo.utils.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elririo.utils.settings.AppStateManager;

public class LocationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final AppStateManager manager = AppStateManager.getInstance();

        if (manager.isGeofencingActive()) {
            final Intent serviceIntent = new Intent(context, LocationListenerService.class);
            // Without this extra, handleIntent skips the status check and stops the service unless
            // it is already listening.
            serviceIntent.putExtra(LocationListenerService.EXTRA_UPDATE_FENCE_STATUS, true);
            context.startService(serviceIntent);
        }
    }
}
