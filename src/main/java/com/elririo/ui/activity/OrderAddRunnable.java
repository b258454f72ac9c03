/*
 * Applies a wallet load result to the archive list. For wallet requests with non-null data it
 * hands the data to the order adapter and notifies it so the list redraws. Null data or other
 * request types leave the list untouched.
 */
package com.elririo.ui.activity;

import com.elririo.services.ServiceRequest;
import com.elririo.services.WalletRequest;

class OrderAddRunnable implements Runnable {

    final ArchiveActivity activity;
    final ServiceRequest request;
    final Object data;

    OrderAddRunnable(ArchiveActivity activity, ServiceRequest request, Object data){
        this.activity = activity;
        this.request = request;
        this.data = data;
    }

    @Override
    public void run() {
        if (request instanceof WalletRequest) {
            if (data != null) {

                activity.orderAdapter.setData(data);
                activity.orderAdapter.notifyDataSetChanged();

            }
        }
    }
}
