/*
 * Dialog cancel handler that cancels the server URL request it was built with once the dialog is
 * cancelled; a null request is simply ignored.
 */
package com.elririo.ui.container;

import android.content.DialogInterface;

import com.elririo.services.ServerUrlRequest;

class CancelTaskListener implements DialogInterface.OnCancelListener {

    final GiftingReviewFragment fragment;
    final ServerUrlRequest task;

    CancelTaskListener(GiftingReviewFragment fragment, ServerUrlRequest task) {
        this.fragment = fragment;
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (task != null) {
            task.cancel();
        }
    }
}
