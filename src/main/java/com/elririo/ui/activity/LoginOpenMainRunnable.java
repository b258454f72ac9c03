/*
 * Leaves the login screen for AlertMainActivity, passing along the launch intent's data and extras
 * and, in one case, its action.
 */
package com.elririo.ui.activity;

import android.content.Intent;

import com.elririo.utils.TextHelper;
import com.elririo.utils.location.LocationListenerService;
import com.elririo.utils.settings.AppStateManager;

class LoginOpenMainRunnable implements Runnable {
    final LoginActivity activity;

    LoginOpenMainRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // With geofencing active, it first starts LocationListenerService flagged to update the
        // fence status.
        if (AppStateManager.getInstance().isGeofencingActive()) {
            Intent startLocationService = new Intent(this.activity, LocationListenerService.class);
            startLocationService.putExtra("update_fence_status", true);
            this.activity.startService(startLocationService);
        }
        Intent startMainActivity = new Intent(this.activity, AlertMainActivity.class);
        if (this.activity.getIntent().getData() != null) {
            // The action is copied only when it is non-null and equals the Facebook application
            // action built from the app ID; for example, ID 123 needs
            // "com.facebook.application.123". Any other action is dropped while the data still
            // passes.
            if (!(this.activity.getIntent().getAction() == null || !TextHelper.equalsNullSafe(this.activity.getIntent().getAction(), "com.facebook.application." + AppStateManager.getInstance().getFacebookAppID()))) {
                startMainActivity.setAction(this.activity.getIntent().getAction());
            }
            startMainActivity.setData(this.activity.getIntent().getData());
        }
        if (this.activity.getIntent().getExtras() != null) {
            startMainActivity.putExtras(this.activity.getIntent());
        }
        this.activity.startActivityForResult(startMainActivity, 2);
    }
}
