/*
 * Click listener that starts a new PdfDownloadTask on each click.
 */
package com.elririo.ui.activity;

import android.view.View;

class PdfDownloadClickListener implements View.OnClickListener {
    final PDFDetailsActivity activity;

    PdfDownloadClickListener(PDFDetailsActivity pDFDetailsActivity) {
        this.activity = pDFDetailsActivity;
    }

    @Override
    public void onClick(View view) {
        // The array holds only nulls; the task reads the URL from the activity's store item, not
        // from these arguments.
        new PdfDownloadTask(this.activity).execute(new String[3]);
    }
}
