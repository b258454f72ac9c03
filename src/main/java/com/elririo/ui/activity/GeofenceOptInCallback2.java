/*
 * Handles the server's answer to a geofence opt-in change. Both outcomes clear the activity's
 * reference to the request. Only success clears the pending flag and schedules a cache cleanup, so
 * after a failure the change stays marked pending.
 */
package com.elririo.ui.activity;

import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceRequest;
import com.elririo.utils.settings.AppStateManager;

class GeofenceOptInCallback2 implements ServiceCallback {
	final GeofenceOptInListener owner;

	GeofenceOptInCallback2(GeofenceOptInListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onFailure(ServiceRequest service, Exception e) {
		e.printStackTrace();
		// Clearing the reference means the next toggle does not try to cancel a request that has
		// already ended.
		owner.activity.locationService = null;
	}

	@Override
	public void onSuccess(ServiceRequest service, Object serverResponse) {
		owner.activity.locationService = null;
		AppStateManager.getInstance().getUserInfo().setGeofenceOptInPending(false);
		AppStateManager.getInstance().enqueueCacheCleanup();
	}
}
