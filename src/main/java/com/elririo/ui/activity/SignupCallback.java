/*
 * Callback for the signup button's app info request: success continues on the UI thread, and
 * failure clears sessionRequest and passes the error to the owner's onError.
 */
package com.elririo.ui.activity;

import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceRequest;

class SignupCallback implements ServiceCallback {
    final LoginClickListener parent;

    SignupCallback(LoginClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(ServiceRequest request, Object response) {
        this.parent.controller.owner.runOnUiThread(new SignupSuccessRunnable(this));
    }

    @Override
    public void onFailure(ServiceRequest request, Exception error) {
        // Clearing first means the next click starts without needing a cancel.
        this.parent.controller.owner.sessionRequest = null;
        this.parent.controller.owner.onError(error);
    }
}
