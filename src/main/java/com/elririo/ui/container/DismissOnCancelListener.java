/*
 * Dialog cancel handler that cancels the fragment's balance service and clears the field, so the
 * fragment no longer holds it; nothing happens when none is set.
 */
package com.elririo.ui.container;

import android.content.DialogInterface;

class DismissOnCancelListener implements DialogInterface.OnCancelListener {

    final GiftingReviewFragment fragment;

    DismissOnCancelListener(GiftingReviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (fragment.balanceService != null) {
            fragment.balanceService.cancel();
            fragment.balanceService = null;
        }
    }
}
