/*
 * Cancels the fragment's pending email-template request when the user cancels its loading dialog.
 */
package com.elririo.ui.container;

import android.content.DialogInterface;

class CancelLoadListener implements DialogInterface.OnCancelListener {

    final DeliveryMethodFragment fragment;

    CancelLoadListener(DeliveryMethodFragment fragment) {

        this.fragment = fragment;
    }

    public void onCancel(DialogInterface dialog) {
        if (fragment.request != null) {
            fragment.request.cancel();
            // Clearing the field lets a later email click start a fresh request.
            fragment.request = null;
        }
    }
}
