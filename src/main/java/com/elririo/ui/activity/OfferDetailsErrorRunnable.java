/*
 * Handles a failed offer or store item request on the UI thread by clearing that request's field
 * and hiding the actions; any other request type is ignored.
 */
package com.elririo.ui.activity;

import com.elririo.services.OfferService;
import com.elririo.services.ServiceRequest;
import com.elririo.services.StoreItemService;

class OfferDetailsErrorRunnable implements Runnable {
    final OfferDetailsActivity activity;
    final ServiceRequest request;

    OfferDetailsErrorRunnable(OfferDetailsActivity offerDetailsActivity, ServiceRequest serviceRequest) {
        this.activity = offerDetailsActivity;
        this.request = serviceRequest;
    }

    @Override
    public void run() {
        // The request's class decides which pending field is cleared, so an offer failure leaves
        // productRequest alone.
        if (this.request instanceof OfferService) {
            this.activity.offerRequest = null;
            this.activity.setActionsVisible(false);
        } else if (this.request instanceof StoreItemService) {
            this.activity.productRequest = null;
            this.activity.setActionsVisible(false);
        }
    }
}
