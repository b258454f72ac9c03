/*
 * Click listener that finishes PaypalActionActivity; no result is set here.
 */
package com.elririo.ui.activity;

import android.view.View;

class PaypalCloseListener implements View.OnClickListener {
    final PaypalActionActivity activity;

    PaypalCloseListener(PaypalActionActivity paypalActionActivity) {
        this.activity = paypalActionActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
