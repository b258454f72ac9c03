/*
 * Handles clicks on the login screen's four buttons, routing each by view id once network is known
 * to be available. The Facebook and guest buttons hand off to AlertTracker.login with different
 * flags. Signup and native login first fetch app info through one shared owner.sessionRequest, and
 * its callbacks later open the validation or login fragment.
 */
package com.elririo.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.elririo.analytics.AlertTracker;
import com.elririo.services.BaseHttpService;
import com.elririo.services.ServiceFactory;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.settings.AppStateManager;

class LoginClickListener implements View.OnClickListener {
    final LoginViewController controller;

    LoginClickListener(LoginViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Without network no button acts, and a short toast reports the network error instead.
        if (AppStateManager.getInstance().isNetworkAvailable()) {
            if (id == ViewIds.login_button) {
                AlertTracker.getInstance().login(this.controller.activity, this.controller.activity, false, true, true, false);
            } else if (id == ViewIds.signup_button) {
                // A fresh cached app info while scanning lets the click open the validation
                // fragment at once; the request built here serves only this cache check.
                if (AppStateManager.getInstance().isScanning() && ServiceFactory.getInstance().createAppInfoRequest().isCachedFresh(true)) {
                    this.controller.owner.showValidationFragment();
                    return;
                }
                this.controller.owner.showProgress();
                // Cancelling and clearing any earlier request keeps at most one app info request
                // in flight, so a quick second click cannot deliver two results.
                if (this.controller.owner.sessionRequest != null) {
                    this.controller.owner.sessionRequest.cancel();
                    this.controller.owner.sessionRequest = null;
                }
                this.controller.owner.sessionRequest = ServiceFactory.getInstance().createAppInfoRequest();
                ((BaseHttpService) this.controller.owner.sessionRequest).setCallback(new SignupCallback(this));
                this.controller.owner.sessionRequest.start();
            } else if (id == ViewIds.login_native) {
                // Same shortcut as signup but opening the login fragment; both success runnables
                // set scanning to true, so later clicks can take it.
                if (AppStateManager.getInstance().isScanning() && ServiceFactory.getInstance().createAppInfoRequest().isCachedFresh(true)) {
                    this.controller.owner.showLoginFragment();
                    return;
                }
                this.controller.owner.showProgress();
                if (this.controller.owner.sessionRequest != null) {
                    this.controller.owner.sessionRequest.cancel();
                    this.controller.owner.sessionRequest = null;
                }
                this.controller.owner.sessionRequest = ServiceFactory.getInstance().createAppInfoRequest();
                ((BaseHttpService) this.controller.owner.sessionRequest).setCallback(new NativeLoginCallback(this));
                this.controller.owner.sessionRequest.start();
            } else if (id == ViewIds.login_as_guest) {
                AlertTracker.getInstance().login(this.controller.activity, this.controller.activity, false, true, false, false);
            }
        } else {
            Toast.makeText(this.controller.owner, StringResources.general_network_error, Toast.LENGTH_SHORT).show();
        }
    }
}
