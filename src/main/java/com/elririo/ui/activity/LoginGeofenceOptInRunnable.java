/*
 * Runs after the geofencing dialog. Without a user who has opted in, it just finishes the login
 * flow. Otherwise it saves geofence_opt_in as "true" through AccountSettingService, and
 * GeofenceOptInCallback finishes the flow once that request ends.
 */
package com.elririo.ui.activity;

import com.elririo.services.AccountSettingService;
import com.elririo.services.BaseHttpService;
import com.elririo.services.ServiceFactory;
import com.elririo.utils.settings.AppStateManager;

class LoginGeofenceOptInRunnable implements Runnable {
    final LoginGeofenceDialogRunnable parent;

    LoginGeofenceOptInRunnable(LoginGeofenceDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (AppStateManager.getInstance().getUserInfo() == null || !AppStateManager.getInstance().getUserInfo().isGeofenceOptedIn()) {
            this.parent.activity.finishLoginFlow();
            return;
        }
        // Progress stays up until one of the GeofenceOptIn runnables hides it.
        this.parent.activity.showProgress();
        AccountSettingService service = ServiceFactory.getInstance().createAccountSettingService();
        service.putSetting("geofence_opt_in", "true");
        ((BaseHttpService) service).setCallback(new GeofenceOptInCallback(this));
        service.start();
    }
}
