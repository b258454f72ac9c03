/*
 * Service callback that asks LicenseDialogManager whether an app upgrade is required once the
 * account has loaded; a failed load does nothing.
 */
package com.elririo.ui.activity;

import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceRequest;
import com.elririo.utils.LicenseDialogManager;
import com.elririo.utils.settings.AppStateManager;

class LoginAccountLoadedCallback implements ServiceCallback {
    final LoginActivity activity;

    LoginAccountLoadedCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ServiceRequest request, Object response) {
        // The check targets whichever activity AppStateManager reports as current, not the stored
        // LoginActivity.
        LicenseDialogManager.getInstance().checkUpgradeRequired(AppStateManager.getInstance().getCurrentActivity());
    }

    @Override
    public void onFailure(ServiceRequest request, Exception error) {
    }
}
