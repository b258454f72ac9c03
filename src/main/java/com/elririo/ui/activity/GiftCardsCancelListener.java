/*
 * When the attached dialog is cancelled, cancels the gift cards screen's pending order request and
 * clears the field; nothing happens if none is pending.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

class GiftCardsCancelListener implements DialogInterface.OnCancelListener {

    final GiftCardsActivity activity;

    GiftCardsCancelListener(GiftCardsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.orderRequest != null) {
            activity.orderRequest.cancel();
            activity.orderRequest = null;
        }
    }
}
