/*
 * Ends the loading state of OfferDispatchActivity and acts on the fetched result. It dismisses the
 * progress dialog, then routes the offer, or shows dialog 0 when the result is null.
 */
package com.elririo.ui.activity;

import com.elririo.model.store.Offer;

class OfferDispatchRunnable implements Runnable {
    final Object result;
    final OfferDispatchActivity activity;

    OfferDispatchRunnable(OfferDispatchActivity offerDispatchActivity, Object obj) {
        this.activity = offerDispatchActivity;
        this.result = obj;
    }

    @Override
    public void run() {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
            this.activity.progressDialog = null;
        }
        // The result must be an Offer or null; anything else fails this cast.
        Offer o = (Offer) this.result;
        if (o == null) {
            this.activity.showDialog(0);
        } else {
            this.activity.routeOffer(o);
        }
    }
}
