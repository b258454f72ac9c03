/*
 * Closes the billing screen after a payment method save succeeds, with the toast and the returned
 * result depending on whether the method was created or updated.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.elririo.model.shop.PaymentMethod;
import com.elririo.services.PaymentMethodService;
import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;

class PaymentSaveResultRunnable implements Runnable {

    final BillingInfoActivity activity;
    final PaymentMethodService.Action action;
    final Object result;

    PaymentSaveResultRunnable(BillingInfoActivity activity,
                              PaymentMethodService.Action action,
                              Object result) {
        this.activity = activity;
        this.action = action;
        this.result = result;
    }

    @Override
    public void run() {

        // The dialog reference is nulled after dismissing, so no later handler dismisses it a
        // second time.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }

        // The action must not be null, because switching on a null enum throws
        // NullPointerException; any other action value sets no result and shows no toast.
        switch (action) {

            case Create:

                Toast.makeText(activity.getApplicationContext(), TextHelper.getAppString(StringResources.add_payment_method_success), Toast.LENGTH_SHORT).show();

                Intent returnIntent = new Intent();
                // A created method goes back to the caller under the extra "objectID"; the result
                // must be a PaymentMethod or the cast throws.
                returnIntent.putExtra("objectID", (PaymentMethod) result);
                activity.setResult(Activity.RESULT_OK, returnIntent);

                break;

            case Update:

                Toast.makeText(activity.getApplicationContext(), TextHelper.getAppString(StringResources.update_payment_method_success), Toast.LENGTH_SHORT).show();
                // An update returns RESULT_OK with no data.
                activity.setResult(Activity.RESULT_OK);

                break;

        }

        // The screen closes for every action.
        activity.finish();
    }
}
