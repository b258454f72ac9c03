/*
 * Applies a finished offer or store item request: it clears the pending field, hides the actions,
 * stores the offer, then refreshes the images and the purchase button. Results from other request
 * types are ignored.
 */
package com.elririo.ui.activity;

import com.elririo.model.ModelFactory;
import com.elririo.model.store.Offer;
import com.elririo.model.store.StoreItem;
import com.elririo.services.OfferService;
import com.elririo.services.ServiceRequest;
import com.elririo.services.StoreItemService;

class OfferDetailsResultRunnable implements Runnable {
    final OfferDetailsActivity activity;
    final ServiceRequest request;
    final Object response;

    OfferDetailsResultRunnable(OfferDetailsActivity offerDetailsActivity, ServiceRequest serviceRequest, Object response) {
        this.activity = offerDetailsActivity;
        this.request = serviceRequest;
        this.response = response;
    }

    @Override
    public void run() {
        if (this.request instanceof OfferService) {
            this.activity.offerRequest = null;
            this.activity.setActionsVisible(false);
            // An OfferService response must be an Offer and is used as it is.
            this.activity.offer = (Offer) this.response;
            this.activity.showImages();
            this.activity.updatePurchaseButton();
        } else if (this.request instanceof StoreItemService) {
            this.activity.productRequest = null;
            this.activity.setActionsVisible(false);
            // A StoreItemService response must be a StoreItem, converted by ModelFactory, so both
            // paths leave an Offer in activity.offer.
            this.activity.offer = ModelFactory.getInstance().createOffer((StoreItem) this.response);
            this.activity.showImages();
            this.activity.updatePurchaseButton();
        }
    }
}
