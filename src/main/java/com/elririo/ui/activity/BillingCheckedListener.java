/*
 * Fills in the billing address on the billing screen when the checkbox becomes checked.
 */
package com.elririo.ui.activity;

import android.widget.CompoundButton;

class BillingCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final BillingInfoActivity activity;

    BillingCheckedListener(BillingInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking does nothing, and fields that were already filled keep their values.
        if (isChecked) {
            activity.fillAddress();
        }
    }
}
