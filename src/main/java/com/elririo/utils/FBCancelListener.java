package com.elririo.utils;

import android.content.DialogInterface;

/**
 * When the dialog is cancelled, cancel the pending requests and report a failure
 */
class FBCancelListener implements DialogInterface.OnCancelListener {
    final FBActionHelper helper;

    FBCancelListener(FBActionHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Pending requests are cancelled before reporting, so no late result reaches the callback
        // after the failure.
        this.helper.cancelRequests();

        if (this.helper.callback != null) {
            // A null error tells the callback the action was cancelled rather than failed.
            this.helper.callback.onFailure(null);
        }
    }
}
