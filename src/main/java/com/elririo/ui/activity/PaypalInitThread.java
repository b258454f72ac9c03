/*
 * Background thread that fetches the PayPal service into the activity and reports through the
 * activity handler. It sends 0 when the service is ready, so the button is set up, and 1 when the
 * service is missing or not initialized, so the failure text is shown.
 */
package com.elririo.ui.activity;

import com.elririo.utils.settings.AppStateManager;

class PaypalInitThread extends Thread {
    final PaypalActionActivity activity;

    PaypalInitThread(PaypalActionActivity paypalActionActivity) {
        this.activity = paypalActionActivity;
    }

    @Override
    public void run() {
        this.activity.paypalCheckout = AppStateManager.getInstance().getPayPalService(this.activity.getBaseContext());
        if (this.activity.paypalCheckout == null || !this.activity.paypalCheckout.isInitialized()) {
            this.activity.handler.sendEmptyMessage(1);
        } else {
            this.activity.handler.sendEmptyMessage(0);
        }
    }
}
