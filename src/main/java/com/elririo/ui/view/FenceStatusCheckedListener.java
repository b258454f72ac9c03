package com.elririo.ui.view;

import android.content.Intent;
import android.widget.CompoundButton;

import com.elririo.utils.location.LocationListenerService;
import com.elririo.utils.settings.AppStateManager;

/**
 * This listener stores the fence setting and starts a service for updating the fence
 * status value when the fence checkbox is toggled
 *
 */
class FenceStatusCheckedListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    FenceStatusCheckedListener(GeofencingDisplayView geofencingdisplayview) 
    {
        this.view = geofencingdisplayview;
    }

    /**
     * The setting is saved before the service starts, so the service reads the new value.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        AppStateManager.getInstance().getUserInfo().setGeofencingEnabled(flag);
        AppStateManager.getInstance().enqueueCacheCleanup();
        Intent intent = new Intent(AppStateManager.getInstance().getApplicationContext(), LocationListenerService.class);
        intent.putExtra("update_fence_status", true);
        AppStateManager.getInstance().getApplicationContext().startService(intent);
    }

    final GeofencingDisplayView view;
}
