/*
 * Applies a geofence opt-in toggle. It records the choice and a pending flag locally, tells the
 * location service to update fence status, then sends the setting to the server.
 * GeofenceOptInCallback2 clears the pending flag when the server call succeeds.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.widget.CompoundButton;

import com.elririo.services.BaseHttpService;
import com.elririo.services.ServiceFactory;
import com.elririo.utils.location.LocationListenerService;
import com.elririo.utils.settings.AppStateManager;

class GeofenceOptInListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsActivity activity;

	GeofenceOptInListener(SettingsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AppStateManager.getInstance().getUserInfo().setGeofenceOptIn(isChecked);
		// The change stays marked pending until the server confirms it.
		AppStateManager.getInstance().getUserInfo().setGeofenceOptInPending(true);
		AppStateManager.getInstance().enqueueCacheCleanup();
		final Intent i = new Intent(AppStateManager.getInstance().getApplicationContext(), LocationListenerService.class);
		i.putExtra("update_fence_status", true);
		AppStateManager.getInstance().getApplicationContext().startService(i);

		// Cancels any request still in flight from an earlier toggle, so only the latest choice is
		// sent.
		if (activity.locationService != null) {
			activity.locationService.cancel();
		}

		activity.locationService = ServiceFactory.getInstance().createAccountSettingService();
		activity.locationService.putSetting("geofence_opt_in", isChecked ? "true" : "false");
		((BaseHttpService) activity.locationService).setCallback(new GeofenceOptInCallback2(this));
		// This must come after the setting and callback are in place.
		activity.locationService.start();
	}
}
