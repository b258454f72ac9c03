/*
 * Shows a short toast saying that archiving or un-archiving the voucher failed.
 */
package com.elririo.ui.activity;

import android.widget.Toast;

import com.elririo.ui.StringResources;

class ArchiveFailRunnable implements Runnable {

    ArchiveFailRunnable(VoucherDetailsActivity voucherDetailsActivity) {
        activity = voucherDetailsActivity;
    }

    @Override
    public void run() {
        // The current archived flag picks the text: an item that is still archived means the
        // failed action was un-archiving.
        int message = activity.archived ? StringResources.un_archive_item_fail : StringResources.archive_item_fail;
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
    final VoucherDetailsActivity activity;
}
