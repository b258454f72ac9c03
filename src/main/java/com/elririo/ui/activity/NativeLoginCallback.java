/*
 * Callback for the native login button's app info request: success continues on the UI thread, and
 * failure goes to the owner's onError.
 */
package com.elririo.ui.activity;

import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceRequest;

class NativeLoginCallback implements ServiceCallback {
    final LoginClickListener parent;

    NativeLoginCallback(LoginClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(ServiceRequest request, Object response) {
        this.parent.controller.owner.runOnUiThread(new NativeLoginSuccessRunnable(this));
    }

    @Override
    public void onFailure(ServiceRequest request, Exception error) {
        // Unlike SignupCallback, this leaves sessionRequest set; the next click cancels it before
        // starting another.
        this.parent.controller.owner.onError(error);
    }
}
