/*
 * Handles a failed template load for email: clears the activity's emailTask reference, closes the
 * progress dialog if it is open and shows a short failure toast.
 */
package com.elririo.ui.activity;

import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;

class TemplateLoadFailRunnable2 implements Runnable {


    TemplateLoadFailRunnable2(VoucherDetailsActivity voucherDetailsActivity) {
        activity = voucherDetailsActivity;
    }

    @Override
    public void run() {
        activity.emailTask = null;
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        Toast.makeText(activity, TextHelper.getAppString(StringResources.load_template_fail), Toast.LENGTH_SHORT).show();
    }

    final VoucherDetailsActivity activity;
}
