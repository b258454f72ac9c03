/*
 * Starts validation and saving on the billing info screen on tap; all checks and the save itself
 * live in validateAndSave.
 */
package com.elririo.ui.activity;

import android.view.View;

class BillingSaveOnClickListener implements View.OnClickListener {

    final BillingInfoActivity activity;

    BillingSaveOnClickListener(BillingInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.validateAndSave();
    }
}
