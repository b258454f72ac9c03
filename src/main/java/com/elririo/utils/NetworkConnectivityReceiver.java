/*
 * Keeps an offline marker in step with the network state. On each received broadcast it posts
 * ConnectivityCheckRunnable to the current Activity's UI thread, but only if an Activity is known.
 * The static updateOfflineIndicator shows or hides the marker view according to AppStateManager's
 * network flag.
 */
package com.elririo.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elririo.ui.ViewIds;
import com.elririo.utils.settings.AppStateManager;

public class NetworkConnectivityReceiver extends BroadcastReceiver
{
    public static void updateOfflineIndicator(Activity activity)
    {
        View offlineMarker = null;

        // The parent Activity is searched first; the Activity itself is used only when the parent
        // has no marker.
        if (activity.getParent() != null)
        {
            offlineMarker = activity.getParent().findViewById(ViewIds.offline_indicator);
        }
        
        if (offlineMarker == null)
        {
            offlineMarker = activity.findViewById(ViewIds.offline_indicator);
        }
        
        if (offlineMarker != null)
        {
            // Visible only while the network is reported unavailable; an Activity without the
            // marker view is left unchanged.
            offlineMarker.setVisibility(AppStateManager.getInstance().isNetworkAvailable() ? View.GONE : View.VISIBLE);
        }        
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Broadcasts arriving while no Activity is known are dropped, so the marker is refreshed
        // only when one is present.
        if (AppStateManager.getInstance().hasActivity())
        {
            Activity activity = AppStateManager.getInstance().getCurrentActivity();
            
            if (activity != null)
            {
                activity.runOnUiThread(new ConnectivityCheckRunnable(this, activity));
            }
        }
    }
}
