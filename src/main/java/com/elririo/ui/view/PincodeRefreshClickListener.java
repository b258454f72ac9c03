/*
 * Starts a new pincode request when the refresh button is tapped.
 */
package com.elririo.ui.view;

import android.view.View;

class PincodeRefreshClickListener implements View.OnClickListener {
    final PincodeView pincodeView;

    PincodeRefreshClickListener(PincodeView pincodeView) {
        this.pincodeView = pincodeView;
    }

    @Override
    public void onClick(View view) {
        this.pincodeView.requestPincode();
    }
}
