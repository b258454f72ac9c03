/*
 * Runs on the UI thread after the email template loads. It closes any loading dialog, then passes
 * the response, which must be a String, to sendGiftMessage.
 */
package com.elririo.ui.container;

class ShowResultRunnable implements Runnable {

    final DeliveryMethodFragment fragment;
    final Object result;

    ShowResultRunnable(DeliveryMethodFragment fragment, Object result) {

        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public void run() {
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
            fragment.progressDialog = null;
        }
        fragment.sendGiftMessage((String) result);
    }
}
