/*
 * Turns PayPal step results, sent as message codes, into UI changes on PaypalActionActivity. The
 * activity is held only weakly, so a queued message does not keep a closed activity in memory, and
 * messages are dropped once the activity is gone. Codes: 0 sets up the PayPal button and 1 shows
 * the init failure. 2 closes the order dialog, and 3 also resets the button and shows a toast. 4
 * and 5 close the confirm dialog and open the result screen.
 */
package com.elririo.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elririo.ui.StringResources;

import java.lang.ref.WeakReference;

class PaypalMessageHandler extends Handler {
    private WeakReference<PaypalActionActivity> activityRef;

    PaypalMessageHandler(PaypalActionActivity paypalActionActivity) {
        this.activityRef = new WeakReference<>(paypalActionActivity);
    }

    @Override
    public void handleMessage(Message message) {
        PaypalActionActivity activity = this.activityRef.get();
        if (activity != null) {
            switch (message.what) {
                case 0:
                    activity.setupPaypalButton();
                    return;
                case 1:
                    activity.initializeButton.setText(StringResources.paypal_initialize_fail);
                    return;
                case 2:
                    // The dialog is dismissed only while it is still showing, then nulled so the
                    // old instance is not dismissed again.
                    if (activity.creatingOrderDialog != null && activity.creatingOrderDialog.isShowing()) {
                        activity.creatingOrderDialog.dismiss();
                        activity.creatingOrderDialog = null;
                        return;
                    }
                    return;
                case 3:
                    if (activity.creatingOrderDialog != null && activity.creatingOrderDialog.isShowing()) {
                        activity.creatingOrderDialog.dismiss();
                        activity.creatingOrderDialog = null;
                    }
                    activity.paypalButton.reset();
                    Toast.makeText(activity, StringResources.paypal_create_transaction_fail, Toast.LENGTH_SHORT).show();
                    return;
                case 4:
                    if (activity.confirmingDialog != null && activity.confirmingDialog.isShowing()) {
                        activity.confirmingDialog.dismiss();
                        activity.confirmingDialog = null;
                    }
                    // openResult gets true here and false for code 5; both paths close the confirm
                    // dialog first.
                    activity.openResult(true);
                    return;
                case 5:
                    if (activity.confirmingDialog != null && activity.confirmingDialog.isShowing()) {
                        activity.confirmingDialog.dismiss();
                        activity.confirmingDialog = null;
                    }
                    // On failure the toast is shown before the result screen opens.
                    Toast.makeText(activity, StringResources.paypal_confirm_payment_fail, Toast.LENGTH_SHORT).show();
                    activity.openResult(false);
                    return;
                default:
                    return;
            }
        }
    }
}
