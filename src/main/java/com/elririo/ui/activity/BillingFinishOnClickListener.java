/*
 * Closes the billing info screen on tap, without running any save or validation.
 */
package com.elririo.ui.activity;

import android.view.View;

class BillingFinishOnClickListener implements View.OnClickListener {

    final BillingInfoActivity activity;

    BillingFinishOnClickListener(BillingInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
