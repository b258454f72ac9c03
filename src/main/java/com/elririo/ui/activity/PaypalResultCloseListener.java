/*
 * Click listener that closes PaypalResultActivity by finishing it; the clicked view is not
 * inspected.
 */
package com.elririo.ui.activity;

import android.view.View;

class PaypalResultCloseListener implements View.OnClickListener {
    final PaypalResultActivity activity;

    PaypalResultCloseListener(PaypalResultActivity paypalResultActivity) {
        this.activity = paypalResultActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
