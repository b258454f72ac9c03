/*
 * When its dialog is cancelled, cancels the server request it was built with.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

import com.elririo.services.ServerUrlRequest;

class VoucherCancelListener implements DialogInterface.OnCancelListener {


    VoucherCancelListener(VoucherDetailsActivity voucherDetailsActivity, ServerUrlRequest serverUrlRequest) {
        activity = voucherDetailsActivity;
        callback = serverUrlRequest;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // A null request makes cancelling the dialog a no-op.
        if (callback != null) {
            callback.cancel();
        }
    }
    final VoucherDetailsActivity activity;
    final ServerUrlRequest callback;
}
