/*
 * Clears the user's geofence dirty flag once the setting sync succeeds, then queues a cache
 * cleanup. On failure the flag stays set, so the next profile fetch tries the sync again.
 */
package com.elririo.services;

import com.elririo.utils.settings.AppStateManager;

class GeofenceOptInCallback implements ServiceCallback {

    final UserProfileFetchTask owner;

    GeofenceOptInCallback(UserProfileFetchTask owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ServiceRequest r, Object data) {
        AppStateManager.getInstance().getUserInfo().setGeofenceSettingDirty(false);
        AppStateManager.getInstance().enqueueCacheCleanup();
    }

    @Override
    public void onFailure(ServiceRequest r, Exception ex) {
    }

}
