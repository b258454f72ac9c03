/*
 * While a login is running, hides the login options and shows the progress dialog, reusing any
 * dialog already shown.
 */
package com.elririo.ui.activity;

import android.app.ProgressDialog;

import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;

class LoginShowProgressRunnable implements Runnable {
    final LoginActivity activity;

    LoginShowProgressRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        synchronized (this.activity) {
            if (this.activity.loginInProgress) {
                this.activity.loginFlow.hideLoginOptions();
                if (this.activity.progressDialog == null) {
                    // The dialog is indeterminate and cancelable, with the activity as its cancel
                    // listener; locking the activity matches LoginDismissProgressRunnable.
                    this.activity.progressDialog = ProgressDialog.show(this.activity, "", TextHelper.getAppString(StringResources.loading_wait), true, true, this.activity);
                }
            }
        }
    }
}
