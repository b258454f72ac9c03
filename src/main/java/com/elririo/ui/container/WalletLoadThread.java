/*
 * Background thread that fetches the PayPal service for the fragment's activity and stores in
 * paypalReady whether it exists and is initialized, keeping paypalPending true while it runs.
 */
package com.elririo.ui.container;

import com.elririo.utils.settings.AppStateManager;

class WalletLoadThread extends Thread {

    final GiftingReviewFragment fragment;

    WalletLoadThread(GiftingReviewFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {

        fragment.paypalPending = true;

        com.paypal.android.MEP.PayPal service = AppStateManager.getInstance().getPayPalService(
                fragment.getActivity().getBaseContext());
        fragment.paypalReady = service != null && service.isInitialized();

        fragment.paypalPending = false;
    }
}
