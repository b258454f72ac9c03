/*
 * Cleans up after a failed payment method save on the billing screen. It dismisses and drops the
 * progress dialog, clears the payment service reference and shows a short failure toast, leaving
 * the screen open.
 */
package com.elririo.ui.activity;

import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;

class PaymentSaveFailRunnable implements Runnable {

    final BillingInfoActivity activity;

    PaymentSaveFailRunnable(BillingInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        activity.paymentService = null;

        Toast.makeText(
                activity,
                TextHelper.getAppString(StringResources.credit_card_save_fail),
                Toast.LENGTH_SHORT).show();
    }
}
