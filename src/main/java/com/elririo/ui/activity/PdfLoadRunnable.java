/*
 * Runnable that calls populateViews on PDFDetailsActivity, so filling the views can be posted as a
 * task.
 */
package com.elririo.ui.activity;

class PdfLoadRunnable implements Runnable {
    final PDFDetailsActivity activity;

    PdfLoadRunnable(PDFDetailsActivity pDFDetailsActivity) {
        this.activity = pDFDetailsActivity;
    }

    @Override
    public void run() {
        this.activity.populateViews();
    }
}
