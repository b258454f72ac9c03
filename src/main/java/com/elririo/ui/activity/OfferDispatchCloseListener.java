/*
 * Dialog button listener that finishes OfferDispatchActivity. The button index is ignored, so any
 * button it is attached to closes the screen.
 */
package com.elririo.ui.activity;

import android.content.DialogInterface;

class OfferDispatchCloseListener implements DialogInterface.OnClickListener {
    final OfferDispatchActivity activity;

    OfferDispatchCloseListener(OfferDispatchActivity offerDispatchActivity) {
        this.activity = offerDispatchActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity.finish();
    }
}
