/*
 * Click listener that sends a click to PDFDetailsActivity's onBackPressed, so it acts like the
 * system back key.
 */
package com.elririo.ui.activity;

import android.view.View;

class PdfBackClickListener implements View.OnClickListener {
    final PDFDetailsActivity activity;

    PdfBackClickListener(PDFDetailsActivity pDFDetailsActivity) {
        this.activity = pDFDetailsActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
