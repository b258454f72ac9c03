/*
 * Dialog button listener that voids the activity's pending transaction.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

class PaypalDialogCancelListener implements DialogInterface.OnClickListener {
    final PaypalActionActivity activity;

    PaypalDialogCancelListener(PaypalActionActivity paypalActionActivity) {
        this.activity = paypalActionActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity.voidTransaction();
        // The reference is dropped only after voidTransaction has run.
        this.activity.transaction = null;
    }
}
