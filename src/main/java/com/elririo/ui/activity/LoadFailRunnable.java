/*
 * Reacts on the archive screen to a failed load. Only wallet requests are handled: the activity's
 * load is cancelled and the order list's empty view shows the loading-failure text. Any other
 * request type is ignored.
 */
package com.elririo.ui.activity;

import com.elririo.services.ServiceRequest;
import com.elririo.services.WalletRequest;
import com.elririo.ui.StringResources;
import com.elririo.utils.ViewUtils;

class LoadFailRunnable implements Runnable {

    final ArchiveActivity activity;
    final ServiceRequest request;

    LoadFailRunnable(ArchiveActivity activity, ServiceRequest request){
        this.activity = activity;
        this.request = request;
    }


    @Override
    public void run() {
        if(request instanceof WalletRequest) {
            activity.cancelLoad();

            ViewUtils.setEmptyViewMessageRes(activity.orderListView, StringResources.loading_fail, false);
        }
    }
}
