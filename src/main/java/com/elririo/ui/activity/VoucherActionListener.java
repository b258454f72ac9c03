/*
 * Click handler that passes every click on its view to the voucher activity's toggleCodeExpansion.
 */
package com.elririo.ui.activity;

import android.view.View;

class VoucherActionListener implements View.OnClickListener {


    VoucherActionListener(VoucherDetailsActivity voucherDetailsActivity) {
        activity = voucherDetailsActivity;
    }

    @Override
    public void onClick(View view) {
        activity.toggleCodeExpansion();
    }

    final VoucherDetailsActivity activity;
}
