/*
 * Callback for an account service call that refreshes the shop on AccountActivity. On success, and
 * only when a user is signed in and the billing view exists, it runs a ShopReloadTask; failures
 * are ignored.
 */
package com.elririo.ui.activity;

import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceRequest;
import com.elririo.utils.settings.AppStateManager;

class AccountResultListener implements ServiceCallback {
    final AccountActivity activity;

    AccountResultListener(AccountActivity accountActivity) {
        this.activity = accountActivity;
    }

    @Override
    public void onFailure(ServiceRequest serviceRequest, Exception exception) {
    }

    @Override
    public void onSuccess(ServiceRequest serviceRequest, Object result) {
        if (AppStateManager.getInstance().getUserInfo() != null && this.activity.billingView != null) {
            // Going through runOnUiThread keeps the reload on the UI thread, whichever thread
            // delivers onSuccess.
            this.activity.runOnUiThread(new ShopReloadTask(this));
        }
    }
}
