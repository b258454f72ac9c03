/*
 * Dialog button handler that calls cancelTransaction on the gifting review fragment whichever
 * button fired, since the which argument is not read.
 */
package com.elririo.ui.container;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final GiftingReviewFragment fragment;

    ConfirmClickListener(GiftingReviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.cancelTransaction();
    }
}
