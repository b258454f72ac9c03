/*
 * Runs when the dialog it is attached to is cancelled. It cancels the feedback activity's pending
 * request and clears the field, and does nothing when none is pending.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

class FeedbackCancelListener implements DialogInterface.OnCancelListener {

    final FeedbackActivity activity;

    FeedbackCancelListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.pendingRequest != null) {
            activity.pendingRequest.cancel();
            activity.pendingRequest = null;
        }
    }
}
