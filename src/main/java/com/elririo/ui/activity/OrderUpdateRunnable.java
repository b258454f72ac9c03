/*
 * Forwards a result to the archive screen's showResult, but only for wallet requests. The data is
 * passed on as is, null included, and other request types are dropped.
 */
package com.elririo.ui.activity;

import com.elririo.services.ServiceRequest;
import com.elririo.services.WalletRequest;

class OrderUpdateRunnable implements Runnable {

    final ArchiveActivity activity;
    final ServiceRequest ticket;
    final Object data;

    OrderUpdateRunnable(ArchiveActivity activity, ServiceRequest ticket, Object data){
        this.activity = activity;
        this.ticket = ticket;
        this.data = data;
    }

    @Override
    public void run() {
        if (ticket instanceof WalletRequest) {
            activity.showResult(data);
        }
    }
}
