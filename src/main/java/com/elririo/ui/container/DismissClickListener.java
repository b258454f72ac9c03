/*
 * Positive-button handler for the done confirmation dialog; it only closes the dialog, leaving the
 * user on the delivery screen.
 */
package com.elririo.ui.container;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final DeliveryMethodFragment fragment;

    DismissClickListener(DeliveryMethodFragment fragment) {

        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
