/*
 * Runnable that dismisses and clears the activity's progress dialog, if one is showing, and then
 * shows managed dialog 0.
 */
package com.elririo.ui.activity;

class OfferDispatchDialogRunnable implements Runnable {
    final OfferDispatchActivity activity;

    OfferDispatchDialogRunnable(OfferDispatchActivity offerDispatchActivity) {
        this.activity = offerDispatchActivity;
    }

    @Override
    public void run() {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
            // Nulling the field makes the next null check skip a second dismiss.
            this.activity.progressDialog = null;
        }
        this.activity.showDialog(0);
    }
}
